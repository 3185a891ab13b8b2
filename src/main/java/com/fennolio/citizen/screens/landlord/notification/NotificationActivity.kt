/*
 * Hosts NotificationFragment inside the shared activity_sub layout and passes the launching
 * Intent's extras on to it. The header back arrow is wired to onBackPressed. BaseActivity receives
 * the layout and container ids from the two getter overrides.
 */
package com.fennolio.citizen.screens.landlord.notification

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class NotificationActivity : BaseActivity(), View.OnClickListener {
    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        // The launching Intent must carry extras; without them this line throws a
        // NullPointerException.
        val bundle = intent.extras!!

        startFragment(NotificationFragment.newInstance(bundle), NotificationFragment::class.java.name, backStack = false, isAnimation = true, orientation = true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    companion object {
        /**
         * Holds the simple class name, "NotificationActivity".
         */
        val TAG: String = NotificationActivity::class.java.simpleName!!
    }
}
