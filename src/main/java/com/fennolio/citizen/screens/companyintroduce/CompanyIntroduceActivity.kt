/*
 * Hosts CompanyIntroduceFragment inside the mFrameLayout container of the activity_login layout.
 * On init it passes the launching intent's extras to the fragment. Activity results are forwarded
 * to that fragment while it is the current one.
 */
package com.fennolio.citizen.screens.companyintroduce

import android.content.Intent

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class CompanyIntroduceActivity : BaseActivity() {

    companion object {
        val TAG: String = CompanyIntroduceActivity::class.java.simpleName
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_login
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        startFragment(CompanyIntroduceFragment.newInstance(intent.extras), CompanyIntroduceFragment::class.java.name, false, false, true)
    }

    /**
     * Left empty, so any title passed here is ignored.
     */
    override fun onInitTitle(title: String) {

    }

    /**
     * The superclass sees the result first. The result is then passed on only if
     * findCurrentFragment returns a CompanyIntroduceFragment, and it is not forwarded anywhere
     * else.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findCurrentFragment()?.let { fragment ->
            if (fragment is CompanyIntroduceFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
