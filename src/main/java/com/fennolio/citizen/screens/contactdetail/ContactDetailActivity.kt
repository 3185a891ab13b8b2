/*
 * Hosts one ContactDetailFragment built from the launching intent's extras, shows a header title
 * and a back button, and passes permission results on to that fragment.
 */
package com.fennolio.citizen.screens.contactdetail

import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_sub.*

class ContactDetailActivity : BaseActivity(), View.OnClickListener {

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInit() {
        val extras = intent.extras
        // The intent extras become the fragment's arguments unchanged, so the category number
        // under the "data" key reaches the fragment.
        startFragment(ContactDetailFragment.newInstance(extras), ContactDetailFragment::class.java.name, false, false, true)
        mImageViewBack.setOnClickListener(this)
    }

    override fun onInitTitle(title: String) {
        mTextViewHeaderTitle.text = title
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

    // The fragment asks for call permission through its activity, so the result lands here and is
    // handed on only when that fragment is the current one.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment = findCurrentFragment()
        if (fragment is ContactDetailFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
