/*
 * Hosts the Timo transfer screen the same way SelectBankActivity hosts bank selection. It sets the
 * header title, makes the back arrow call onBackPressed, and loads TimoTransferFragment with the
 * intent's extras as its arguments.
 */
package com.fennolio.citizen.screens.payment.timotransfer

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class TimoTransferActivity : BaseActivity(), View.OnClickListener {

    override fun onInitTitle(title: String) {
        val mTextViewHeaderTitle = this.findViewById<TextView>(R.id.mTextViewHeaderTitle)
        mTextViewHeaderTitle.text = title
    }

    override fun onInit() {
        val mImageViewBack = this.findViewById<ImageView>(R.id.mImageViewBack)
        mImageViewBack.setOnClickListener(this)

        // The extras are forwarded unchanged, and the !! throws if none were sent. The fragment
        // reads bank_result, news_feed and land_lord_bill from them.
        this.startFragment(
            TimoTransferFragment.newInstance(this.intent.extras!!),
            TimoTransferFragment::class.java.name,
            backStack = false,
            isAnimation = false,
            orientation = true
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    companion object {
        val TAG = TimoTransferActivity::class.java.simpleName
    }
}
