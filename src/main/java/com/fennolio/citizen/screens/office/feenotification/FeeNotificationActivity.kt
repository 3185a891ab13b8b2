/*
 * Hosts the fee notification screen. onInit wires the header back arrow and places a
 * FeeNotificationFragment into the frame id from getMFrameLayout, inside the layout from
 * getMActivityLayout; that fragment is built from the launching intent's extras.
 */
package com.fennolio.citizen.screens.office.feenotification

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class FeeNotificationActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG: String = FeeNotificationActivity::class.java.simpleName
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        // The extras may be null, and the bundle is passed on unchanged, null included.
        val bundle = intent.extras
        startFragment(
                FeeNotificationFragment.newInstance(bundle),
                FeeNotificationFragment::class.java.name,
                false, false, true)
    }

    /**
     * Only the back arrow registers this listener, so any other id falls through the when with no
     * effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

}
