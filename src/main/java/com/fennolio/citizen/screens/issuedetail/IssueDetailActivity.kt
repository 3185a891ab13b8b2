/*
 * Hosts a single IssueDetailFragment under a header that has a back button, a message shortcut and
 * a message-count badge. onInit makes this class the click listener for every header view. It then
 * puts a fragment built from the launching intent's extras into the container given by
 * getMFrameLayout. Header taps, activity results and permission results reach the current fragment
 * only when it is an IssueDetailFragment, so any other fragment on top gets none of them.
 */
package com.fennolio.citizen.screens.issuedetail

import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity

class IssueDetailActivity: BaseActivity(), View.OnClickListener {

    companion object {
        val TAG = IssueDetailActivity::class.java.simpleName!!
    }

    /**
     * FUNCTION KEY
     */

    override fun onInitTitle(title: String) {
        findViewById<TextView>(R.id.mTextViewTitle).text = title
    }

    /**
     * MAKE FUNCTION
     */

    override fun onInit() {
        // All six header views share this one listener, and onClick tells them apart by view id.
        findViewById<ImageView>(R.id.mImageViewBack).setOnClickListener(this)
        findViewById<CardView>(R.id.mCardViewMessage).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintLayoutMessage).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageViewMessage).setOnClickListener(this)
        findViewById<CardView>(R.id.mCardVieCount).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextViewCount).setOnClickListener(this)

        // The launching intent's extras go to the fragment factory unchanged.
        startFragment(IssueDetailFragment.newInstance(intent.extras), IssueDetailFragment::class.java.name, false, false, true)
    }

    /**
     * SET FUNCTION
     */

    fun setCountMessage(value: String?) {
        // The badge is hidden only when the count parses to exactly 0. For example, "0" hides it,
        // while "3" shows it with that text. A null value also takes the show branch.
        if (value != null && value.toInt() == 0) {
            findViewById<TextView>(R.id.mTextViewCount)?.text = value
            findViewById<CardView>(R.id.mCardVieCount).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.mCardVieCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextViewCount)?.text = value
        }
    }

    /**
     * OVERRIDE FUNCTION
     */

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
            // Any of the five message and count views opens the chat through the fragment. Nothing
            // happens when a different fragment is current.
            R.id.mConstraintLayoutMessage, R.id.mCardViewMessage, R.id.mImageViewMessage, R.id.mCardVieCount, R.id.mTextViewCount -> {
                val currentFragment = findCurrentFragment()
                if (currentFragment is IssueDetailFragment) {
                    currentFragment.startChatScreen()
                }
            }
        }
    }

    override fun getMActivityLayout(): Int {
        return R.layout.activity_chat
    }

    override fun getMFrameLayout(): Int {
        return R.id.mFrameLayout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on to the fragment by hand, after the superclass has run its own
        // handling.
        val currentFragment = findCurrentFragment()
        if (currentFragment is IssueDetailFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results follow the same route as activity results: superclass first, then the
        // fragment, and only if it is an IssueDetailFragment.
        val currentFragment = findCurrentFragment()
        if (currentFragment is IssueDetailFragment) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
