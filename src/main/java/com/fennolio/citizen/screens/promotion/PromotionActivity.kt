/*
 * Hosts the promotion list screen: on init it sets the header back button to the back action and
 * places a PromotionFragment in the frame layout, and titles set by the fragment appear in the
 * header text view.
 */
package com.fennolio.citizen.screens.promotion

import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import com.fennolio.citizen.base.fragment.SuperFragment
import kotlinx.android.synthetic.main.activity_sub.*

class PromotionActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG = PromotionActivity::class.java.simpleName
    }

    override fun getMActivityLayout() = R.layout.activity_sub

    override fun getMFrameLayout() = R.id.mFrameLayout

    override fun onInitTitle(title: String) {
        mTextViewHeaderTitle.text = title
    }

    override fun onInit() {
        mImageViewBack.setOnClickListener(this)
        // The three flags go straight to the base class's startFragment, which defines their
        // meaning.
        startFragment(PromotionFragment() as SuperFragment, PromotionFragment::class.java.name, false, false, true)
    }

    /**
     * Click event.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }
}
