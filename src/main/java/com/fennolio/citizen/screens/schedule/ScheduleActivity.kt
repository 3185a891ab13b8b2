/*
 * Hosts ScheduleFragment in the shared sub-screen layout and forwards the launching intent's
 * extras to it. The activity closes at once when no extras were supplied.
 */
package com.fennolio.citizen.screens.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ScheduleActivity: BaseActivity(), View.OnClickListener {

    companion object{
        val TAG: String = ScheduleActivity::class.java.simpleName!!
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        // Nothing to show without extras
        if(intent?.extras == null) {
            finish()
            // Returning right after finish() keeps the fragment from being created without a
            // Bundle and skips wiring the back icon.
            return
        }
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        startFragment(ScheduleFragment.newInstance(intent.extras), ScheduleFragment::class.java.name, false, false, true)
    }

    /**
     * Only the back icon is routed to onBackPressed; other ids fall through unhandled.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

}
