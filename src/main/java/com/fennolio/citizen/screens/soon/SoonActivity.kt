/*
 * Shows a coming-soon placeholder inside the shared sub-activity layout. The header is titled from
 * the launching intent's "data" string instead of through onInitTitle, which is left empty, and
 * the back arrow finishes the activity.
 */
package com.fennolio.citizen.screens.soon

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.fragment.comming.soon.ComingSoonFragment

class SoonActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG = SoonActivity::class.java.simpleName
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInitTitle(title: String) {

    }

    override fun onInit() {
        // A missing intent, extras bundle or "data" key gives a null title text instead of
        // throwing.
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = intent?.extras?.getString("data")
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        startFragment(ComingSoonFragment(), ComingSoonFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> finish()
        }
    }

}
