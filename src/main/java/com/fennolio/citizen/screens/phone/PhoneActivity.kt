/*
 * Hosts PhoneFragment in the login layout's frame and turns leaving this screen into a result.
 * Back returns RESULT_OK with a target extra naming LanguageActivity, then finishes, so the caller
 * learns where to go next. Results that reach this activity are passed on to the visible fragment
 * when it is a PhoneFragment.
 */
package com.fennolio.citizen.screens.phone

import android.content.Intent
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.screens.language.LanguageActivity

@Suppress("PrivatePropertyName")
class PhoneActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG: String = PhoneActivity::class.java.simpleName
    }

    override fun onInit() {
        val phoneFragment = PhoneFragment()
        startFragment(phoneFragment, PhoneFragment::class.java.name, false,
                isAnimation = true,
                orientation = true
        )
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_login
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    /**
     * Left empty, so any title passed here is dropped.
     */
    override fun onInitTitle(title: String) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            /*Header Bar*/
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("target", LanguageActivity::class.java.simpleName)
        // The target extra holds the simple class name, the same form PhoneFragment compares
        // against.
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val current = findCurrentFragment()
        if (current != null) {
            if (current is PhoneFragment) {
                current.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
