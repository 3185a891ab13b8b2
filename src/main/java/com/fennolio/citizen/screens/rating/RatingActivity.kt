/*
 * Hosts the rating screen. On init it wires the header back arrow and starts RatingFragment with
 * the launching intent's extras. It then finishes with RESULT_OK, either with an empty result
 * Intent or, through back(), with one naming the main screen.
 */
package com.fennolio.citizen.screens.rating

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.screens.main.MainActivity

class RatingActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG: String = RatingActivity::class.java.simpleName!!
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        // Throws if the activity was started without extras; the whole bundle goes to the
        // fragment.
        val bundle = intent.extras!!
        startFragment(RatingFragment.newInstance(bundle), RatingFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The header arrow takes the same path as system back, so both return the same result.
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        // This result Intent carries no target extra, unlike the one from back().
        setResult(RESULT_OK, Intent())
        finish()
    }

    /** Returns to the caller, asking it to show the main screen. */
    fun back() {
        val intent = Intent()
        intent.putExtra("target", MainActivity::class.java.simpleName)
        setResult(RESULT_OK, intent)
        finish()
    }
}
