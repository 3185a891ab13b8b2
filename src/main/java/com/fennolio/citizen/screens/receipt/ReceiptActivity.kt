/*
 * Hosts the receipt screen. The back arrow calls onBackPressed, and onInit passes the launching
 * intent's extras unchanged to a single ReceiptFragment placed in mFrameLayout.
 */
package com.fennolio.citizen.screens.receipt

import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_sub.*

class ReceiptActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG = ReceiptActivity::class.java.simpleName
    }

    override fun onInitTitle(title: String) {
        mTextViewHeaderTitle.text = title
    }

    override fun onClick(view: View?) {
        when( view?.id ) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        mImageViewBack.setOnClickListener(this)
        // These extras carry the parcelable under "data" that ReceiptFragment reads in onResume.
        intent.extras.apply {
            startFragment(ReceiptFragment.newInstance(this), ReceiptFragment::class.java.name, false, false, true)
        }
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }
}
