/*
 * Hosts BankTransferFragment as the only screen in the same sub-activity layout that BankActivity
 * uses, and passes on the launching intent's extras. The header back arrow calls onBackPressed,
 * and the fragment sets the header text through onInitTitle.
 */
package com.fennolio.citizen.screens.payment.banktransfer

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class BankTransferActivity : BaseActivity(), View.OnClickListener {
    companion object {
        val TAG: String = BankTransferActivity::class.java.simpleName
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

    /**
     * The !! throws if the activity is started without extras. The fragment needs the bill, news
     * feed and bank from them.
     */
    override fun onInit() {
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        startFragment(
            BankTransferFragment.newInstance(intent.extras!!),
            BankTransferFragment::class.java.name,
            backStack = false,
            isAnimation = false,
            orientation = true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageViewBack -> onBackPressed()
        }
    }
}
