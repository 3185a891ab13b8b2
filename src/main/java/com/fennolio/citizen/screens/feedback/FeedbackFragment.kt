/*
 * Feedback fragment that inflates fragment_feedback and, during init, sets the screen title from
 * the feedback string resource.
 */
package com.fennolio.citizen.screens.feedback

import android.os.Bundle
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment

class FeedbackFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Builds the fragment with the given bundle as its arguments, whereas FeedbackActivity
         * creates it with the plain constructor.
         */
        fun newInstance(args: Bundle): FeedbackFragment {
            val fragment = FeedbackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_feedback

    override fun onInit() {
        val title = getString(R.string.feedback)
        onInitTitle(title)
    }

    override fun onClick(p0: View?) {

    }
}
