/*
 * Hosts the receipt screen: onInit puts an InvoiceFragment into the frame given by getMFrameLayout
 * and makes the header back arrow close the activity. onInitTitle writes any given text into the
 * header.
 */
package com.fennolio.citizen.screens.invoice

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class InvoiceActivity : BaseActivity(), View.OnClickListener {
  override fun onInitTitle(title: String) {
    findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
  }

  override fun onInit() {
    startFragment(InvoiceFragment(), InvoiceFragment::class.java.name, false, false, true)
    findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
  }

  override fun onClick(view: View?) {
    // Only the back arrow is registered with this listener, so any other id is ignored.
    when (view?.id) {
      R.id.mImageViewBack -> {
        finish()
      }
    }
  }

  override fun getMFrameLayout(): Int = R.id.mFrameLayout

  override fun getMActivityLayout(): Int = R.layout.activity_sub
}
