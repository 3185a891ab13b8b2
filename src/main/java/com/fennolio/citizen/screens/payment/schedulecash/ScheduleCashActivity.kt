/*
 * Hosts the schedule-cash screen: it closes at once if the launching intent or its extras are
 * missing, otherwise wires the header back arrow and shows ScheduleCashFragment, built from those
 * extras, in the activity_sub layout's frame.
 */
package com.fennolio.citizen.screens.payment.schedulecash

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class ScheduleCashActivity : BaseActivity(), View.OnClickListener {

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewHeaderTitle).text = title
    }

    override fun onInit() {
        // Set when there is no intent or it has no extras, because the fragment below needs
        // intent.extras and the non-null assertion would throw.
        var isForProcessError = false
        if (intent != null) {
            if (intent.extras == null) {
                isForProcessError = true
            }
        } else {
            isForProcessError = true
        }
        if (isForProcessError) {
            finish()
            // Finish this activity as there is no data for current activity
            return
        }

        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)

        startFragment(
            ScheduleCashFragment.newInstance(intent.extras!!),
            ScheduleCashFragment::class.java.name,
            backStack = false,
            isAnimation = false,
            orientation = true
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The header back arrow acts like the system back key.
            R.id.mImageViewBack -> onBackPressed()
        }
    }

    override fun getMActivityLayout() = R.layout.activity_sub

    override fun getMFrameLayout() = R.id.mFrameLayout

    companion object {
        val TAG = ScheduleCashActivity::class.java.simpleName
    }
}
