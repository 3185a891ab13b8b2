/*
 * Hosts the language-selection screen by starting LanguageFragment once in onInit, in the frame
 * given by getMFrameLayout. Activity results are forwarded to that fragment when it is the current
 * one, so the fragment can pick the next screen.
 */
package com.fennolio.citizen.screens.language

import android.content.Intent

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class LanguageActivity : BaseActivity() {

    companion object {
        val TAG = LanguageActivity::class.java.simpleName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only forwards when the current fragment is a LanguageFragment; otherwise the result goes
        // no further than the base class.
        findCurrentFragment()?.let { if (it is LanguageFragment) it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onInit() {
        startFragment(LanguageFragment(), LanguageFragment::class.java.name, false, false, true)
    }

    override fun getMActivityLayout(): Int = R.layout.activity_login

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
    }
}
