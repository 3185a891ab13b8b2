/*
 * Hosts IssueFragment inside the shared sub-screen layout and passes the launching intent's extras
 * straight to the fragment. The header back arrow finishes the activity, and onInitTitle writes a
 * given title into the header text view.
 */
package com.fennolio.citizen.screens.landlord.issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.base.fragment.SuperFragment

class IssueActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG = IssueActivity::class.java.simpleName
    }

    override fun onInitTitle(title: String) {
        val textViewHeaderTitle = findViewById<TextView>(R.id.mTextViewHeaderTitle)
        textViewHeaderTitle.text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        // The activity must be started with extras, because the double-bang assertion throws if
        // they are null. The fragment's class name is used as its tag.
        startFragment(IssueFragment.newInstance(intent.extras!!), IssueFragment::class.java.name, backStack = false, isAnimation = true, orientation = true)
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.mImageViewBack -> {
                finish()
            }
        }
    }

    /**
     * Both the layout and the frame id come from the shared activity_sub layout, and the fragment
     * is placed into mFrameLayout.
     */
    override fun getMActivityLayout(): Int = R.layout.activity_sub
    override fun getMFrameLayout(): Int = R.id.mFrameLayout
}
