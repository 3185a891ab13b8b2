/*
 * Hosts the full-screen photo viewer. It passes its launch extras unchanged to a single
 * PhotoFragment, and back closes the whole activity.
 */
package com.fennolio.citizen.screens.photo

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class PhotoActivity : BaseActivity() {

    override fun getMActivityLayout(): Int {
        return R.layout.activity_photo
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        // Launching without extras throws here.
        val extras = intent.extras!!
        startFragment(PhotoFragment.newInstance(extras), PhotoFragment::class.java.name, true, false, true)
    }

    override fun onInitTitle(title: String) {

    }

    override fun onBackPressed() {
        finish()
    }

}
