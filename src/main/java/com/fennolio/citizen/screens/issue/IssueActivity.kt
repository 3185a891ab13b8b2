/*
 * Hosts the issue screen: onInit makes the header back arrow finish the activity, then shows an
 * IssueFragment built by IssueFragment.newInstance from the launching Intent's extras. onInitTitle
 * writes any given title into the header.
 */
package com.fennolio.citizen.screens.issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class IssueActivity : BaseActivity(), View.OnClickListener {
  override fun getMFrameLayout(): Int = R.id.mFrameLayout

  override fun getMActivityLayout(): Int = R.layout.activity_sub

  override fun onInitTitle(title: String) {
    findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
  }

  override fun onInit() {
    findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
    // intent.extras is null when the Intent carries no extras, and that null is passed on
    // unchanged.
    startFragment(IssueFragment.newInstance(intent.extras), IssueFragment::class.java.name, false, false, true)
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.mImageViewBack -> {
        finish()
      }
    }
  }

  companion object {
    /**
     * The !! asserts the simple name is non-null when the companion is first initialised.
     */
    val TAG: String = IssueActivity::class.java.simpleName!!
  }
}
