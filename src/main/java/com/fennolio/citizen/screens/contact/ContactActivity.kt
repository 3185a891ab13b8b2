/*
 * Hosts the contact screen: onInit starts ContactFragment, makes the back image act as the back
 * button, and writes the contact title into the header text view.
 */
package com.fennolio.citizen.screens.contact

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ContactActivity : BaseActivity(), View.OnClickListener {
    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInit() {
        // The fragment is tagged with its class name.
        startFragment(ContactFragment(), ContactFragment::class.java.name, false, false, true)

        // init view
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        // init data
        onInitTitle(getString(R.string.contact))
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    /**
     * Only the back image is handled; a null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mImageViewBack -> onBackPressed()
        }
    }
}
