/*
 * Hosts an issue screen under a header bar. It hands its launch extras to IssueFragment, shows
 * titles in the header, and closes when the back icon is tapped. It also relays permission results
 * to the fragment currently shown.
 */
package com.fennolio.citizen.screens.police.issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class IssueActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG = IssueActivity::class.java.simpleName!!
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInitTitle(title: String) {
        val mTextViewHeaderTitle = findViewById<TextView>(R.id.mTextViewHeaderTitle)
        mTextViewHeaderTitle.text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        // Launching without extras throws here.
        val extras = intent.extras!!
        startFragment(IssueFragment.newInstance(extras), IssueFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                finish()
            }
        }
    }

    /**
     * After the default handling, the result is passed to whichever fragment findCurrentFragment
     * returns, if there is one.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        findCurrentFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
