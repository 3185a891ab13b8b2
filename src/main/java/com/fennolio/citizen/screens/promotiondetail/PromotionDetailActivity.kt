/*
 * Hosts the promotion detail screen. onInit wires the back button to this activity's own click
 * handler and passes the launching intent's extras, unchanged, into a new PromotionDetailFragment
 * that it starts in the layout's frame. onInitTitle writes a given title into the header text.
 */
package com.fennolio.citizen.screens.promotiondetail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class PromotionDetailActivity: BaseActivity(), View.OnClickListener {
    companion object {
        val TAG = PromotionDetailActivity::class.java.simpleName!!
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_sub
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onInitTitle(title: String) {
        val mTextViewHeaderTitle = findViewById<TextView>(R.id.mTextViewHeaderTitle)
        mTextViewHeaderTitle.text = title
    }

    override fun onInit() {
        val mImageViewBack = findViewById<ImageView>(R.id.mImageViewBack)
        mImageViewBack.setOnClickListener(this)

        //fragment
        val args: Bundle = intent.extras!!
        // Launching this activity without extras throws on the non-null assertion above, so
        // callers must always attach the bundle the fragment reads.
        val mPromotionDetailFragment = PromotionDetailFragment.newInstance(args)
        startFragment(mPromotionDetailFragment, PromotionDetailFragment::class.java.name, false, false, true)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Only the back image is handled; any other view, or a null view, falls through with no
        // action.
        when (id) {
            R.id.mImageViewBack -> {
                this.onBackPressed()
            }
        }
    }
}
