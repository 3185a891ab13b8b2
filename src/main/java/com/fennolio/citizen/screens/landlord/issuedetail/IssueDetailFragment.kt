/*
 * Shows one landlord issue's detail in a pull-to-refresh list, and lets the user call a phone
 * number, open a rating screen or open the issue's chat. On each resume the fragment reads a news
 * feed item from its arguments and asks the presenter for the detail by that item's refId. The
 * presenter then reports back through the waiting, error and finish callbacks. The shared flag
 * mIsPullDown decides whether those callbacks drive the pull-down indicator or a loading dialog.
 * Calling runs in two steps: onTapCall stores the number, and call() dials either at once or after
 * the permission result arrives.
 */
package com.fennolio.citizen.screens.landlord.issuedetail

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.Constants
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.LandLordIssueDetailInterface
import com.fennolio.citizen.middle.presenter.LandLordIssueDetailPresenter
import com.fennolio.citizen.screens.chatgroup.ChatGroupActivity
import com.fennolio.citizen.screens.landlord.rating.RatingActivity
import com.fennolio.citizen.services.result.IssueDetailResult
import com.fennolio.citizen.services.result.LandLordIssueDetailResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_landlord_issue_detail.*

class IssueDetailFragment : PullFragment(), LandLordIssueDetailInterface.RequiredViewOps,
    IssueDetailHeader.Callback,
    MessageDialog.Callback, IssueDetailFooter.Callback {

    companion object {
        val TAG = IssueDetailFragment::class.java.simpleName

        /**
         * The arguments must carry a parcelable NewsFeed under "data", which onResume reads.
         */
        fun newInstance(args: Bundle): IssueDetailFragment {
            val fragment = IssueDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getMFragmentLayout(): Int {

        return R.layout.fragment_landlord_issue_detail
    }

    override fun getMSwipePullLayout(): Int {

        return R.id.mSwipeRefreshLayout
    }

    private var mAdapter: BaseAdapter<Any>? = null
    private var mLandLordIssueDetailPresenter: LandLordIssueDetailPresenter? = null
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mPhoneNumber: String? = null
    private var mLandLordIssueDetailResult: LandLordIssueDetailResult? = null


    // As the pull crosses the release point, onPullEnable swaps the label and flips the arrow.
    // onRefresh then reloads the same refId as onResume.
    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            // This is set before the request so the waiting callback skips the loading dialog and
            // the result callbacks close the pull indicator instead.
            mIsPullDown = true
            mLandLordIssueDetailPresenter?.getLandLordIssueDetailRequest(
                PreferenceHelper.getHeader(context),
                mNewsFeed?.data?.refId
            )
        }

        override fun onPullDistance(distance: Int) {
        }

        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text =
                getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

    }


    override fun onInit() {
        onInitTitle(getString(R.string.issue))

        // The adapter and presenter are created here so they exist before onResume issues the
        // first request.
        mAdapter = BaseAdapter<Any>()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        mLandLordIssueDetailPresenter = LandLordIssueDetailPresenter(this)

        onInitSwipePull(pullDownRefreshListener, null)
    }

    // Every resume reloads the detail, so coming back from the rating or chat screen shows fresh
    // data. With no arguments, nothing is requested.
    override fun onResume() {
        super.onResume()
        arguments ?: return
        mNewsFeed = arguments?.getParcelable<NewsFeedResult.Data.NewsFeed>("data")

        mLandLordIssueDetailPresenter?.getLandLordIssueDetailRequest(
            PreferenceHelper.getHeader(context),
            mNewsFeed?.data?.refId
        )
    }

    //popup ok
    override fun onTapOk() {
        // Both error dialogs pass this fragment as their callback, so confirming an error leaves
        // the screen.
        activity.onBackPressed()
    }

    //close dialog
    override fun onTapCancel() {

    }

    override fun getLandLordIssueDetailWaitingConnectServer() {
        // During a pull refresh the indicator already shows progress, so no dialog is opened.
        if (mIsPullDown) {
            return
        }
        showLoadingDialog(IssueDetailFragment::class.java.simpleName)
    }

    override fun getLandLordIssueDetailConnectServerError() {
        // Clearing the flag makes the next request (for example, from onResume) use the loading
        // dialog again.
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_connect),
            0.75f,
            IssueDetailFragment::class.java.simpleName,
            this
        )
    }

    override fun getLandLordIssueDetailError(code: Int?) {
        // This handles server error codes the same way as a connection failure, with a different
        // message.
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_data),
            0.75f,
            IssueDetailFragment::class.java.simpleName,
            this
        )
    }

    override fun getLandLordIssueDetailFinish(value: LandLordIssueDetailResult?) {
        // The result is kept for startChatScreen, which does nothing until a detail has loaded.
        mLandLordIssueDetailResult = value

        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }

        // The list is cleared first so repeated loads do not stack headers and footers. The header
        // is added even when value is null, and the footer only when a hero is present.
        mAdapter?.removeAll()
        mAdapter?.addHeader(IssueDetailHeader(context, value, mNewsFeed, this))
        if (value?.hero != null) {
            mAdapter?.addFooter(IssueDetailFooter(context, value, this))
        }
    }

    override fun onTapCall(phoneNumber: String?) {
        // The number is stored in a field because, when permission must be requested, call() runs
        // later from onRequestPermissionsResult and reads it there.
        mPhoneNumber = phoneNumber

        val hasPermission = checkCallPermission()

        if (hasPermission) {
            call()
        } else if (!hasPermission) {
            requestCallPermission()
        }
    }

    override fun onTapItemRating(
        data: LandLordIssueDetailResult?,
        newsfeed: NewsFeedResult.Data.NewsFeed?
    ) {
        // The rating screen gets both the loaded detail and the originating news feed item. It reads
        // "data" as an IssueDetailResult, which shares its keys with the landlord detail.
        startActivityForResult(Intent(context, RatingActivity::class.java).apply {
            // The JSON round trip converts between the two result types by field name. Fields with
            // no counterpart are dropped, and missing ones keep IssueDetailResult's defaults. The
            // rating screen is started with request code 100.
            putExtra("data", Gson().fromJson(Gson().toJson(data), IssueDetailResult::class.java))
            putExtra("news_feed", newsfeed)
        }, 100)
    }

    private fun requestCallPermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.CALL_PHONE
            ), Constants.Activity.CALL_REQUEST_PERMISSION_CODE
        )
    }

    private fun checkCallPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED)
    }

    // Only the call permission code is handled. grantResults is empty when the request is
    // interrupted, and index 0 is the single CALL_PHONE permission requested.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constants.Activity.CALL_REQUEST_PERMISSION_CODE -> {
                if (grantResults.isNotEmpty()) {
                    val permissionToCall = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    if (permissionToCall) {
                        call()
                    } else if (!permissionToCall) {
                        Log.d(TAG, "Permission Denied, You cannot access calling.")
                    }
                }
                return
            }
        }
    }

    // The lint warning is suppressed because this method is reached only after checkCallPermission
    // or a granted result. ACTION_CALL dials at once instead of opening the dialer.
    @SuppressLint("MissingPermission")
    fun call() {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + mPhoneNumber)
        activity.startActivity(intent)
    }

    fun startChatScreen() {
        mLandLordIssueDetailResult ?: return

        // The chat screen gets the issue's code, status and id from the last loaded detail.
        startActivity(Intent(context, ChatGroupActivity::class.java).apply {
            putExtra("code_issue", mLandLordIssueDetailResult?.codeIssue)
            putExtra("status", mLandLordIssueDetailResult?.status)
            putExtra("id", mLandLordIssueDetailResult?.id)
        })
    }
}
