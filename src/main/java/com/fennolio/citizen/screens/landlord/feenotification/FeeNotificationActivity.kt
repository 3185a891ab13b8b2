/*
 * Hosts the fee notification screen inside the shared sub-screen layout. onInit wires the back
 * arrow and starts a FeeNotificationFragment built from this Activity's intent extras, and
 * onInitTitle puts the given title into the header.
 */
package com.fennolio.citizen.screens.landlord.feenotification

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class FeeNotificationActivity : BaseActivity(), View.OnClickListener {

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        // The intent extras are handed on as they are, so whatever starts this Activity must
        // supply the extras the fragment reads.
        startFragment(FeeNotificationFragment.newInstance(intent.extras)
            , FeeNotificationFragment::class.java.name, false,
            isAnimation = false,
            orientation = true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    companion object {
        val TAG = FeeNotificationActivity::class.java.simpleName
    }
}
