/*
 * Hosts the debt history screen. onInit puts a DebtHistoryFragment into the mFrameLayout
 * container, makes the back image finish the activity, and shows the debt_history string as the
 * header title.
 */
package com.fennolio.citizen.screens.office.debthistory

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class DebtHistoryActivity : BaseActivity(), View.OnClickListener {

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun getMActivityLayout(): Int = R.layout.activity_sub

    override fun onInit() {
        // The intent's extras become the fragment's arguments, so the caller must supply the
        // "data" key there or no request is made.
        startFragment(DebtHistoryFragment.newInstance(intent.extras),
            DebtHistoryFragment::class.java.name, false, false, true)

        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        onInitTitle(getString(R.string.debt_history))
    }

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> finish()
        }
    }
}
