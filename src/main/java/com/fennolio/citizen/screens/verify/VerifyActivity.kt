/*
 * Hosts a VerifyFragment built from the launching intent's extras. It also forwards activity
 * results to that fragment while it is the current one.
 */
package com.fennolio.citizen.screens.verify

import android.content.Intent

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.fragment.verify.VerifyFragment

class VerifyActivity : BaseActivity() {

    override fun getMActivityLayout() = R.layout.activity_login

    override fun getMFrameLayout() = R.id.mFrameLayout

    override fun onInitTitle(title: String) {

    }

    override fun onInit() {
        // Without extras there is nothing to build the fragment from, so the activity closes at
        // once rather than showing an empty frame.
        if (intent == null || intent.extras == null) {
            finish()
            return
        }
       startFragment(VerifyFragment.newInstance(intent.extras), VerifyFragment::class.java.name, false, false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results reach only a VerifyFragment; any other current fragment, or none, gets nothing.
        when (val fragment = findCurrentFragment()){
            is VerifyFragment -> fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        val TAG = VerifyActivity::class.java.simpleName
    }
}
