/*
 * Hosts IssueDetailFragment inside the activity_sub layout and passes it the launching Intent's
 * extras as its arguments. The header's back image is wired to onBackPressed. Permission and
 * activity results go to the base activity first. They are then forwarded to whichever fragment
 * findCurrentFragment returns, but only when that fragment is an IssueDetailFragment.
 */
package com.fennolio.citizen.screens.police.issuedetail

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class IssueDetailActivity:BaseActivity(),View.OnClickListener{
    companion object{
        val TAG = IssueDetailActivity::class.java.simpleName!!
    }
    override fun getMActivityLayout(): Int = R.layout.activity_sub
    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        // The header view must exist in activity_sub. A null from findViewById assigned to this
        // non-null TextView would throw at once.
        val titleView: TextView = findViewById<TextView>(R.id.mTextViewHeaderTitle)
        titleView.text = title
    }

    override fun onInit() {
        val backButton: ImageView = findViewById<ImageView>(R.id.mImageViewBack)
        backButton.setOnClickListener(this)
        startFragment(IssueDetailFragment.newInstance(intent.extras), IssueDetailFragment::class.java.name, false, false, true)
    }

    override fun onClick(v: View?) {
       // Only the back image reacts. Other ids, or a null view, fall through with no effect.
       if (v?.id==R.id.mImageViewBack)
           onBackPressed()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment= findCurrentFragment()
        if (fragment is IssueDetailFragment)
            fragment.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
       super.onActivityResult(requestCode, resultCode, data)
        val fragment=findCurrentFragment()
        if (fragment is IssueDetailFragment)
            fragment.onActivityResult(requestCode, resultCode, data)
    }
}
