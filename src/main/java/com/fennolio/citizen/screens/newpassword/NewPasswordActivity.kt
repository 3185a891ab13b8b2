/*
 * Hosts the new-password screen. When launched with extras, it shows NewPasswordFragment and
 * passes the extras on as its arguments; otherwise it closes at once. Going back returns RESULT_OK
 * with a "target" extra naming PhoneActivity.
 */
package com.fennolio.citizen.screens.newpassword

import android.content.Intent
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.screens.phone.PhoneActivity

class NewPasswordActivity : BaseActivity() {
    companion object {
        val TAG = NewPasswordActivity::class.java.simpleName
    }

    override fun getMActivityLayout() = R.layout.activity_login

    override fun getMFrameLayout() = R.id.mFrameLayout

    override fun onInit() {
        if (intent != null && intent.extras != null) {
            startFragment(
                NewPasswordFragment.newInstance(intent.extras!!), NewPasswordFragment::class.java.name, false,
                isAnimation = true,
                orientation = true
            )
        } else
            finish()
    }

    override fun onInitTitle(title: String) {
    }

    /**
     * Back yields RESULT_OK, not a cancellation, with the same target that the fragment's cancel
     * link sends.
     */
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("target", PhoneActivity::class.java.simpleName)
        setResult(RESULT_OK, data)
        finish()
    }
}
