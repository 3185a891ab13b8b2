/*
 * Hosts the password step of sign-in. It closes at once when started without extras; otherwise it
 * shows a single PasswordFragment built from those extras and forwards activity results to it. The
 * fragment decides what result, if any, goes back to the caller.
 */
package com.fennolio.citizen.screens.password

import android.content.Intent
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class PasswordActivity : BaseActivity() {

    companion object {
        val TAG: String = PasswordActivity::class.java.simpleName
    }

    override fun onInit() {
        // The extras carry the phone number and dialling code, which the fragment reads with `!!`.
        // Starting the fragment without them would crash it.
        if (intent == null || intent.extras == null) {
            finish()
            return
        }
        startFragment(
            PasswordFragment.newInstance(intent.extras),
            PasswordFragment::class.java.name,
            backStack = false,
            isAnimation = false,
            orientation = true
        )
    }

    override fun onInitTitle(title: String) {
    }

    /**
     * Back finishes the activity straight away, so the caller gets whatever result was set, or
     * none.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a PasswordFragment receives the result, so the forgot-password outcome reaches its
        // routing logic.
        val currentFragment = findCurrentFragment()
        if (currentFragment is PasswordFragment) currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_login
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }
}
