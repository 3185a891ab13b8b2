/*
 * Hosts a WaveFragment in the activity_sub layout's frame and sends clicks on the header back
 * image to onBackPressed. onInitTitle writes the text it is given into the header title view.
 */
package com.fennolio.citizen.screens.personal.wave

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

@Suppress("PrivatePropertyName", "SameParameterValue", "unused")
class WaveActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG = WaveActivity::class.java.simpleName
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        val waveFragment = WaveFragment()
        // The fragment is tagged with its fully qualified class name, unlike TAG, which holds the
        // simple name.
        startFragment(waveFragment, WaveFragment::class.java.name, false,
                isAnimation = true,
                orientation = true
        )
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onClick(view: View?) {
        // Only the back image is matched; a null view or any other id does nothing.
        when (view?.id) {
            /*Header Bar*/
            R.id.mImageViewBack -> {
                onBackPressed()
            }
        }
    }
}
