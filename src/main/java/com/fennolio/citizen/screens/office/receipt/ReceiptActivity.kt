/*
 * Hosts the receipt screen: it closes at once when started without extras, otherwise it wires the
 * back icon and puts a ReceiptFragment built from those extras into the frame layout.
 */
package com.fennolio.citizen.screens.office.receipt

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ReceiptActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = ReceiptActivity::class.java.simpleName
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        // The fragment takes these extras as its arguments, so without them there is nothing to
        // show.
        if (intent?.extras == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        startFragment(ReceiptFragment.newInstance(intent.extras), ReceiptFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout
}
