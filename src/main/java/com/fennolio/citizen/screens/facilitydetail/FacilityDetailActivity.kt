/*
 * Hosts the facility detail screen: on init it starts a FacilityDetailFragment that takes the
 * launching intent's extras as its arguments, inside the frame layout returned by getMFrameLayout.
 */
package com.fennolio.citizen.screens.facilitydetail

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class FacilityDetailActivity : BaseActivity() {

    companion object {
        val TAG: String = FacilityDetailActivity::class.java.simpleName!!
    }

    override fun getMActivityLayout(): Int = R.layout.activity_login

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInit() {
        // The extras go to the fragment unchanged, so the launching intent must carry the facility
        // under "data" for the fragment to find it.
        startFragment(FacilityDetailFragment.newInstance(intent.extras), FacilityDetailFragment::class.java.name, false, false, true)
    }

    override fun onInitTitle(title: String) {

    }
}
