/*
 * Hosts RatingFragment in the shared sub-screen layout and passes this activity's intent extras to
 * it as the fragment's arguments. The header back button and the system back both finish with
 * RESULT_OK and an empty intent. back() instead adds a "target" extra naming MainActivity, which
 * the caller can read.
 */
package com.fennolio.citizen.screens.landlord.rating

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.screens.main.MainActivity

class RatingActivity: BaseActivity(), View.OnClickListener {

    companion object {
       val TAG = RatingActivity::class.java.simpleName!!
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle)!!.text = title
    }

    /**
     * bundle!! throws if the activity is started without extras.
     */
    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        val bundle = intent.extras

        startFragment(
            RatingFragment.newInstance(bundle!!),
            RatingFragment::class.java.name,
            false,
            false,
            true
        )
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }

    /**
     * Back is reported as RESULT_OK, not cancelled, with no extras attached.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * Unlike onBackPressed, this result carries "target" set to MainActivity's simple name.
     */
    fun back() {
        val intent = Intent()

        intent.putExtra("target", MainActivity::class.java.simpleName)

        setResult(RESULT_OK, intent)

        finish()
    }

}
