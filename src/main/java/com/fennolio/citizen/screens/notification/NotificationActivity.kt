/*
 * Hosts the notification screen by giving the base activity its layout and the container that
 * fragments go into. On init it wires the header back button and starts NotificationFragment with
 * the intent extras, or an empty Bundle when there are none. It also puts a given title into the
 * header text.
 */
package com.fennolio.citizen.screens.notification

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class NotificationActivity : BaseActivity() , View.OnClickListener {

    companion object {

        val TAG = NotificationActivity::class.java.simpleName

    }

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

        /** - Start fragment - **/

        val bundle = intent.extras ?: Bundle()

        val fragment = NotificationFragment.newInstance(bundle)

        // With backStack false, pressing back leaves the activity rather than popping this
        // fragment.
        startFragment(fragment, NotificationFragment::class.java.name, backStack = false, isAnimation = false, orientation = true)
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            /** - Back - **/

            R.id.mImageViewBack -> {

                onBackPressed()
            }
        }
    }


}
