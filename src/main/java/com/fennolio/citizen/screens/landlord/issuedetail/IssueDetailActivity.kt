/*
 * Hosts the issue-detail screen. On init it routes the back button and five message-area views to
 * one click handler, then starts an IssueDetailFragment built from the launching intent's extras.
 * Message taps and permission results are passed to the current fragment only when it is an
 * IssueDetailFragment, so that fragment owns opening chat and handling permission answers.
 */
package com.fennolio.citizen.screens.landlord.issuedetail

import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_chat.*

class IssueDetailActivity : BaseActivity(), View.OnClickListener {

    override fun onInitTitle(title: String) {
        mTextViewTitle.text = title
    }

    override fun getMActivityLayout(): Int = R.layout.activity_chat

    override fun getMFrameLayout(): Int = R.id.mFrameLayout

    override fun onInit() {
        mImageViewBack.setOnClickListener(this)
        mCardViewMessage.setOnClickListener(this)
        mConstraintLayoutMessage.setOnClickListener(this)
        mImageViewMessage.setOnClickListener(this)
        mCardVieCount.setOnClickListener(this)
        mTextViewCount.setOnClickListener(this)
        // The fragment receives the intent's extras as they are, so whatever the launcher put in
        // the intent reaches it unchanged.
        startFragment(IssueDetailFragment.newInstance(intent.extras), IssueDetailFragment::class.java.name, false, false, true)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewBack -> {
                onBackPressed()
            }
            // These five views act as one target, and tapping any of them opens chat through the
            // fragment.
            R.id.mCardViewMessage,
            R.id.mTextViewCount,
            R.id.mImageViewMessage,
            R.id.mCardVieCount,
            R.id.mConstraintLayoutMessage -> {
                var fragment = findCurrentFragment()
                if (fragment is IssueDetailFragment) {
                    fragment.startChatScreen()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Super runs first so the base activity sees the result before it is passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment = findCurrentFragment()
        if (fragment is IssueDetailFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        val TAG = IssueDetailActivity::class.java.simpleName!!
    }
}
