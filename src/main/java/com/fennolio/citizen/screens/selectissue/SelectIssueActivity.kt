/*
 * Hosts the select-issue screen. The layout supplies a frame that receives a SelectIssueFragment
 * built from this activity's intent extras, and a header whose title the fragment sets through
 * onInitTitle; the back arrow closes the activity.
 */
package com.fennolio.citizen.screens.selectissue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class SelectIssueActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG = SelectIssueActivity::class.java.simpleName
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        // The extras are asserted non-null, so starting this activity without any extras throws
        // here.
        startFragment(
            SelectIssueFragment.newInstance(intent.extras!!),
            SelectIssueFragment::class.java.name,
            false,
            false,
            true
        )
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> finish()
        }
    }
}
