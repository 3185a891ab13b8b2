/*
 * Hosts ReceiptFragment inside the shared sub-screen layout and wires the header back arrow to
 * normal back navigation. The intent extras are passed to the fragment unchanged, and the non-null
 * assertion means the activity must be started with extras or onInit throws.
 */
package com.fennolio.citizen.screens.landlord.receipt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ReceiptActivity : BaseActivity(), View.OnClickListener {

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        // The extras bundle becomes the fragment's arguments, which is where ReceiptFragment later
        // reads its "data" parcelable.
        startFragment(ReceiptFragment.newInstance(intent.extras!!), ReceiptFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    companion object {
        val TAG: String = ReceiptActivity::class.java.simpleName
    }

}
