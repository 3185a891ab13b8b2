/*
 * Screen shell that hosts FeedbackFragment in the activity_sub frame, writes the header title and
 * goes back when the back image is tapped.
 */
package com.fennolio.citizen.screens.feedback

import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_sub.*

class FeedbackActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG = FeedbackActivity::class.java.simpleName
    }

    // Both layout ids come from activity_sub, which also holds the title view and the back image
    // used below.
    override fun getMActivityLayout(): Int = R.layout.activity_sub
    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        mTextViewHeaderTitle.text = title
    }

    fun onInitSend(isShow: Boolean) {

    }

    override fun onInit() {
        mImageViewBack.setOnClickListener(this)
        startFragment(FeedbackFragment(), FeedbackFragment::class.java.name, false, false, true)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }
}
