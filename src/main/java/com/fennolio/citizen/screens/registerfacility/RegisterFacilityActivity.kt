/*
 * Hosts the facility registration screen. On init it puts RegisterFacilityFragment, built from the
 * launching intent's extras, into the frame of the shared sub-screen layout. It also routes the
 * header back icon to the normal back handling.
 */
package com.fennolio.citizen.screens.registerfacility

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class RegisterFacilityActivity: BaseActivity(), View.OnClickListener {
    override fun onInit() {
        startFragment(RegisterFacilityFragment.newInstance(intent.extras),
            RegisterFacilityFragment::class.java.name, false, false, true)
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
    }

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    /**
     * Only the back icon is handled here; clicks on any other view id do nothing.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.mImageViewBack -> onBackPressed()
        }
    }

}
