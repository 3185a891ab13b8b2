/*
 * Hosts a ShareFragment inside the frame of the activity_sub layout and lets the fragment set the
 * header title. Tapping the header back image closes the screen through onBackPressed.
 */
package com.fennolio.citizen.screens.personal.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ShareActivity : BaseActivity(), View.OnClickListener {
    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun onInitTitle(title: String) {
        val mTextViewHeaderTitle: TextView = findViewById(R.id.mTextViewHeaderTitle)
        mTextViewHeaderTitle.text = title
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        // The fragment is created without arguments, so ShareFragment's onInit cannot depend on
        // any.
        startFragment(ShareFragment(), ShareFragment::class.java.name, false, false, true)
    }

    companion object {
        val TAG: String = ShareActivity::class.java.simpleName
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

}
