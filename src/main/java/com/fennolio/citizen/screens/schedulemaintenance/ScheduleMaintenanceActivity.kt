/*
 * Hosts the schedule maintenance screen inside the shared sub layout. The base activity asks for
 * the layout and the fragment container and sets the header title, then runs onInit, which wires
 * the back arrow and shows the maintenance list fragment.
 */
package com.fennolio.citizen.screens.schedulemaintenance

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ScheduleMaintenanceActivity : BaseActivity(), View.OnClickListener {
    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        startFragment(
            ScheduleMaintenanceFragment(), ScheduleMaintenanceFragment::class.java.name,
            false, false, true
        )
    }


    override fun onClick(v: View?) {
        // Only the back arrow is registered with this listener, so clicks from any other view id
        // are ignored.
        if (v?.id == R.id.mImageViewBack) {
            onBackPressed()
        }
    }

    companion object {
        val TAG = ScheduleMaintenanceActivity::class.java.simpleName!!
    }
}
