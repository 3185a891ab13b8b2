/*
 * Hosts the facility regulation screen inside the shared sub-screen layout. The launching intent's
 * extras are forwarded untouched to RegulationUseFacilityFragment, and the header back icon
 * triggers normal back navigation.
 */
package com.fennolio.citizen.screens.regulationusefacility

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class RegulationUseFacilityActivity: BaseActivity(), View.OnClickListener {

    override fun onInit() {
        // The activity must be launched with extras, because newInstance accepts only a non-null
        // Bundle.
        startFragment(
            RegulationUseFacilityFragment.newInstance(intent.extras),
            RegulationUseFacilityFragment::class.java.name, false, false, true)
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    /**
     * Back icon clicks go to onBackPressed; other ids are ignored.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mImageViewBack -> onBackPressed()
        }
    }

}
