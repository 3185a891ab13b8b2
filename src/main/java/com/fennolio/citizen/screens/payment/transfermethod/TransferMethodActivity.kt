/*
 * Shows the payment-method choices by placing a TransferMethodFragment into the frame of the
 * activity_sub layout and setting the header title for it. Tapping the header back image leaves
 * the screen through onBackPressed.
 */
package com.fennolio.citizen.screens.payment.transfermethod

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class TransferMethodActivity : BaseActivity(), View.OnClickListener {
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

        // The launching intent must carry extras. They pass unchanged as the fragment's arguments,
        // where news_feed and land_lord_bill are read.
        val bundle = intent.extras!!
        startFragment(TransferMethodFragment.newInstance(bundle), TransferMethodFragment::class.java.name, false, false, true)
    }

    companion object {
        val TAG: String = TransferMethodActivity::class.java.simpleName
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

}
