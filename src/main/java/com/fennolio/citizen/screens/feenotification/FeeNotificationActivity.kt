/*
 * Hosts the fee notification screen. onInit finishes the activity when the launching intent
 * carries no extras; otherwise it wires the back icon to onBackPressed and passes the extras
 * unchanged to FeeNotificationFragment, which runs in the layout's frame. onInitTitle writes the
 * header title.
 */
package com.fennolio.citizen.screens.feenotification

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
        // Without extras there is no data to hand to the fragment, so the activity finishes and
        // returns before any view is wired.
        if (intent?.extras == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        startFragment(FeeNotificationFragment.newInstance(intent.extras), FeeNotificationFragment::class.java.name, false, false, true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout
}
