/*
 * Hosts the landlord reminder screen. It closes at once when started without extras. Otherwise it
 * hooks up the back arrow and places a ScheduleFragment, built from the same extras, into
 * mFrameLayout, and that fragment does the scheduling.
 */
package com.fennolio.citizen.screens.landlord.schedule

import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_sub.*

class ScheduleActivity : BaseActivity(), View.OnClickListener {

    companion object {
        val TAG: String = ScheduleActivity::class.java.simpleName
    }

    override fun onInitTitle(title: String) {
        mTextViewHeaderTitle.text = title
    }

    override fun onInit() {
        // The fragment reads its bill and news feed from these extras, so without them there is
        // nothing to show.
        if (intent == null || intent.extras == null) {
            finish()
            return
        }

        mImageViewBack.setOnClickListener(this)

        startFragment(ScheduleFragment.newInstance(intent.extras!!), ScheduleFragment::class.java.name, false, false, true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

}
