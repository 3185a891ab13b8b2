/*
 * Shows one issue's detail for the news feed item passed in the fragment arguments, and reports
 * that issue's chat message count to the host activity. onInit must run first: it builds the
 * adapter and both presenters and wires pull-to-refresh. onResume then reads the "data" parcel and
 * asks for the detail. getIssueDetailFinish rebuilds the list as a header plus an optional footer,
 * then requests the chat count, which needs the loaded issue id. The shared mIsPullDown flag makes
 * every detail callback close either the pull indicator or the loading dialog, never both.
 */
package com.fennolio.citizen.screens.issuedetail

import android.annotation.SuppressLint
import android.app.Activity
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
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ChatCountMessageInterface
import com.fennolio.citizen.middle.inter.IssueDetailInterface
import com.fennolio.citizen.middle.presenter.ChatCountMessagePresenter
import com.fennolio.citizen.middle.presenter.IssueDetailPresenter
import com.fennolio.citizen.screens.chatgroup.ChatGroupActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.rating.RatingActivity
import com.fennolio.citizen.services.result.ChatCountMessageResult
import com.fennolio.citizen.services.result.IssueDetailResult
import com.fennolio.citizen.services.result.NewsFeedResult
import kotlinx.android.synthetic.main.fragment_issue_detail.*

class IssueDetailFragment : PullFragment(),
    IssueDetailInterface.RequiredViewOps,
    MessageDialog.Callback,
    IssueDetailFooter.Callback,
    IssueDetailHeader.Callback,
    ChatCountMessageInterface.RequiredViewOps {

    companion object {

        val TAG = IssueDetailFragment::class.java.simpleName

        /**
         * Callers are expected to put a NewsFeed parcelable under the key "data", because onResume
         * reads it from there.
         */
        fun newInstance(arguments: Bundle): IssueDetailFragment {

            val fragment = IssueDetailFragment()

            fragment.arguments = arguments

            return fragment
        }
    }

    // Both presenters stay null until onInit, so the safe calls below do nothing if they run
    // earlier.
    private var mIssueDetailPresenter: IssueDetailPresenter? = null
    private var mChatCountMessagePresenter: ChatCountMessagePresenter? = null

    // The list holds no rows of its own here, only the detail header and the optional footer added
    // in getIssueDetailFinish.
    private var mAdapter: BaseAdapter<Any>? = null

    override fun getMFragmentLayout(): Int {

        return R.layout.fragment_issue_detail
    }

    // Tells PullFragment which view in the layout is the swipe refresh layout.
    override fun getMSwipePullLayout(): Int {

        return R.id.mSwipeRefreshLayout
    }

    override fun onInit() {
        // Init title of screen
        onInitTitle(getString(R.string.issue))

        // Init adapter
        mAdapter = BaseAdapter()

        // Init recycler view
        mRecyclerView.layoutManager = LinearLayoutManager(context)

        // Set adapter to recycler view
        mRecyclerView.adapter = mAdapter

        // Init presenters
        mIssueDetailPresenter = IssueDetailPresenter(this)
        // Each presenter gets this fragment as its view, so its results come back through the
        // RequiredViewOps callbacks below.
        mChatCountMessagePresenter = ChatCountMessagePresenter(this)

        // Init pull down to refresh
        onInitSwipePull(pullDownRefreshListener, null)
    }

    // The request is made in onResume rather than in onInit, so the detail reloads each time the
    // screen returns, for example after the rating screen closes.
    override fun onResume() {
        super.onResume()

        // Without arguments no request is sent and the list stays empty.
        val arguments: Bundle = getArguments() ?: return

        // The news feed item is read again on each resume, and its data.refId is the key sent for
        // the detail request.
        mNewsFeed = arguments.getParcelable("data")

        // Get issue detail
        mIssueDetailPresenter?.getIssueDetailRequest(
            PreferenceHelper.getHeader(context!!),
            mNewsFeed?.data?.refId
        )
    }

    // Issue presenter
    override fun getIssueDetailWaitingConnectServer() {
        // During a pull refresh the pull indicator already shows progress, so no loading dialog is
        // shown.
        if (mIsPullDown)
            return
        showLoadingDialog(IssueDetailFragment::class.java.simpleName)
    }

    // A failed pull refresh only resets the flag and the indicator, with no error dialog, so the
    // next ordinary load shows the loading dialog again.
    override fun getIssueDetailConnectServerError() {
        if (mIsPullDown){
            closePullDown()
            mIsPullDown = false
            return
        }

        hideLoadingDialog()

        // The fragment is the dialog callback, so tapping OK runs onTapOk and leaves the screen.
        showMessageDialog(
            getString(R.string.error_connect),
            0.75f,
            IssueDetailFragment::class.java.simpleName,
            this
        )
    }

    override fun getIssueDetailError(code: Int?) {

        if (mIsPullDown){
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

    // The last loaded detail is kept because the chat count requests and startChatScreen need its
    // id, code and status.
    private var mIssueDetailResult: IssueDetailResult? = null
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    // The header and footer are rebuilt from scratch on every successful load, so a refresh never
    // leaves old rows behind.
    override fun getIssueDetailFinish(value: IssueDetailResult?) {

        mIssueDetailResult = value

        if (mIsPullDown){
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }

        // Remove all
        mAdapter?.removeAll()

        // Set value to header

        mAdapter?.addHeader(IssueDetailHeader(context!!, value, mNewsFeed, this))

        // Set value to footer
        if (value?.status == "2" || value?.status == "1") {
            // The footer is added only when status is "1" or "2"; a status of "3" or a null result
            // gives a header alone.
            mAdapter?.addFooter(IssueDetailFooter(context!!, value, this));
        }

        // The chat count is requested only after the detail arrives, because the request needs
        // mIssueDetailResult.id.
        val loginSuccessResult = PreferenceHelper.getLoginSuccess(context!!)

        mChatCountMessagePresenter?.getChatCountMessageRequest(
            PreferenceHelper.getHeader(context!!),
            loginSuccessResult?.userId,
            mIssueDetailResult?.id
        )
    }

    // OK on the error dialog sends the user back, so a failed load closes the screen.
    override fun onTapOk() {
        activity!!.onBackPressed()
    }

    // The number is stored because the call may only start later, in onRequestPermissionsResult,
    // after the permission prompt.
    private var mPhoneNumber: String? = null

    override fun onTapCall(phoneNumber: String?) {

        mPhoneNumber = phoneNumber

        val permissionGranted = checkCallPermission()

        if (permissionGranted) {
            call()
        } else if (!permissionGranted) {
            requestCallPermission()
        }
    }

    private fun requestCallPermission() {
        ActivityCompat.requestPermissions(activity!!, arrayOf(android.Manifest.permission.CALL_PHONE), Constants.Activity.CALL_REQUEST_PERMISSION_CODE)
    }

    private fun checkCallPermission(): Boolean{
        return ContextCompat.checkSelfPermission(activity!!, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    // An empty grantResults, as when the prompt is dismissed, does nothing, and a denial is only
    // logged.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            Constants.Activity.CALL_REQUEST_PERMISSION_CODE -> if (grantResults.isNotEmpty()) {
                val permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED

                if (permissionGranted) {
                    call()
                } else if (!permissionGranted) {
                    Log.d(
                        TAG,
                        "Permission Denied, You cannot access calling."
                    )
                }
            }
        }
    }

    // call() checks no permission itself; both callers here reach it only after CALL_PHONE is
    // known to be granted.
    @SuppressLint("MissingPermission")
    fun call() {

        val intent = Intent(Intent.ACTION_CALL)

        intent.data = Uri.parse("tel:${mPhoneNumber}")

        activity!!.startActivity(intent)
    }

    override fun onTapCancel() {

    }

    // The rating screen opens for a result, which onActivityResult reads to decide whether to
    // close the host activity.
    override fun onTapItemRating(data: IssueDetailResult?, newsfeed: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(context, RatingActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("news_feed", newsfeed)
        startActivityForResult(intent, Constants.Activity.REQUEST_CODE_FOR_RESULT)
    }

    // Returns without action until a detail has loaded, then opens the chat group with that
    // issue's code, status and id.
    fun startChatScreen() {

        if (mIssueDetailResult == null) {
            return
        }
        val intent = Intent(context, ChatGroupActivity::class.java)
        intent.putExtra("code_issue", mIssueDetailResult?.codeIssue)
        intent.putExtra("status", mIssueDetailResult?.status)
        intent.putExtra("id", mIssueDetailResult?.id)

        startActivity(intent)
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {

        override fun onRefresh() {

            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)

            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE

            // The flag is set before the requests so that their callbacks close the pull indicator
            // instead of a dialog.
            mIsPullDown = true

            val loginSuccessResult = PreferenceHelper.getLoginSuccess(context!!)
            // Get issue detail
            mIssueDetailPresenter?.getIssueDetailRequest(
                PreferenceHelper.getHeader(context!!),
                mNewsFeed?.data?.refId
            )

            // This request uses the id from the previous load, and getIssueDetailFinish sends
            // another one, so a refresh asks for the count twice.
            mChatCountMessagePresenter?.getChatCountMessageRequest(
                PreferenceHelper.getHeader(context!!),
                loginSuccessResult?.userId,
                mIssueDetailResult?.id
            )
        }

        override fun onPullDistance(distance: Int) {

        }

        // The arrow turns 180 degrees while releasing would start a refresh, and back to 0
        // otherwise.
        override fun onPullEnable(enable: Boolean) {

            mTextViewPullDownToRefresh?.text = getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)

            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }
    }

    override fun getChatCountMessageServerError() {
        // The cast requires the host to be IssueDetailActivity, and any chat count failure shows
        // "0".
        val issueDetailActivity = activity as IssueDetailActivity
        issueDetailActivity.setCountMessage("0")
    }

    override fun getChatCountMessageError(code: Int?) {
        val issueDetailActivity = activity as IssueDetailActivity
        issueDetailActivity.setCountMessage("0")
    }

    override fun getChatCountMessageFinish(result: ChatCountMessageResult?) {

        val issueDetailActivity = activity as IssueDetailActivity
        // The count shown is the result data as formatted by DataHelper.initNumber.
        issueDetailActivity.setCountMessage(DataHelper.initNumber(result?.data))
    }

    override fun getChatCountMessageWaitingConnectServer() {

    }

    // Results other than RESULT_OK are ignored. A "target" extra equal to MainActivity's simple
    // name finishes the host activity.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            Constants.Activity.REQUEST_CODE_FOR_RESULT -> {
                // Check result is ok
                if (resultCode != Activity.RESULT_OK) {
                    return
                }

                if (data.getStringExtra("target") == MainActivity::class.java.simpleName) {
                    activity!!.finish()
                }
            }
        }
    }
}
