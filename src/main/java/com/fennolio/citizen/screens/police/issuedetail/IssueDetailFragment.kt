/*
 * Shows the detail of one police issue report as a single header in a RecyclerView, loaded by two
 * chained server requests. A news feed item taken from the arguments supplies the reference id for
 * the issue detail request. When that request finishes, its address id drives an address request,
 * and only the address result rebuilds the list from both results. The inherited mIsPullDown flag,
 * set by the swipe listener, decides whether each callback uses the pull indicator or a loading
 * dialog and error message. The header's call button leads through a CALL_PHONE permission check
 * to a dialing intent.
 */
package com.fennolio.citizen.screens.police.issuedetail

import android.Manifest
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
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.AddressInterface
import com.fennolio.citizen.middle.inter.PoliceIssueDetailInterface
import com.fennolio.citizen.middle.presenter.AddressPresenter
import com.fennolio.citizen.middle.presenter.PoliceIssueDetailPresenter
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.services.result.AddressResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.PoliceIssueDetailResult
import kotlinx.android.synthetic.main.fragment_police_issue_detail.*

class IssueDetailFragment: PullFragment(),
    PoliceIssueDetailInterface.RequiredViewOps,
    MessageDialog.Callback, IssueDetailFooter.Callback,
    AddressInterface.RequiredViewOps {

    private var mAdapter: BaseAdapter<Any>? = null
    // Read from the "data" argument on every resume; supplies the refId for both the first load
    // and pull refreshes, and is passed to the header.
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mPoliceIssueDetailPresenter: PoliceIssueDetailPresenter? = null
    private var mAddressPresenter: AddressPresenter? = null
    // Kept here because a permission request may come between tapping call and actually dialing.
    private var mPhoneNumber: String? = null
    // Held until the address request finishes, since the header needs both this result and the
    // address result.
    private var mPoliceIssueDetailResult: PoliceIssueDetailResult? = null
    private var mAddressResult: AddressResult? = null

    override fun onInit() {
        onInitTitle(getString(R.string.report_ca))
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mPoliceIssueDetailPresenter = PoliceIssueDetailPresenter(this)
        mAddressPresenter = AddressPresenter(this)
        // Only the pull-down listener is wired here; the second argument is left null.
        onInitSwipePull(pullDownRefreshListener, null)
    }

    companion object {
        val TAG: String = IssueDetailFragment::class.java.simpleName
        fun newInstance(args: Bundle) : IssueDetailFragment {
            val fragment = IssueDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        arguments?.let {
            // Re-reading on every resume means returning to the screen reloads both requests. The
            // refId is null when the feed item or its inner data is missing, and the request is
            // still sent.
            mNewsFeed = it.getParcelable("data")
            mPoliceIssueDetailPresenter?.getPoliceIssueDetailRequest(
                PreferenceHelper.getHeader(requireContext()),
                mNewsFeed?.takeIf { it.data != null }?.data?.refId
            )
        }
    }

    override fun getPoliceIssueDetailWaitingConnectServer() {
        // During a pull refresh the swipe indicator already shows progress, so no loading dialog
        // is added on top.
        if (mIsPullDown) {
            return
        }
        showLoadingDialog(IssueDetailFragment::class.java.simpleName)
    }

    override fun getPoliceIssueDetailConnectServerError() {
        // A failed pull refresh only closes the indicator and clears the flag, leaving the current
        // content with no message.
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        // Outside pull mode the error is shown in a dialog whose OK button leaves the screen
        // through onTapOk.
        showMessageDialog(getString(R.string.error_connect), 0.75F, IssueDetailFragment::class.java.simpleName, this)
    }

    override fun getPoliceIssueDetailError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75F, IssueDetailFragment::class.java.simpleName, this)
    }

    override fun getAddressWaitingConnectServer() {
        if (mIsPullDown) {
            return
        }
        showLoadingDialog(IssueDetailFragment::class.java.simpleName)
    }

    override fun getAddressServerError() {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75F, IssueDetailFragment::class.java.simpleName, this)
    }

    override fun getAddressError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75F, IssueDetailFragment::class.java.simpleName, this)
    }

    // Last step of the load chain. If the header were built earlier, it would lack the address.
    override fun getAddressFinish(value: AddressResult?) {
        mAddressResult = value
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }
        // Clearing first keeps a refresh from stacking a second header under the old one.
        mAdapter?.removeAll()
        mAdapter?.addHeader(IssueDetailHeader(requireContext(), mPoliceIssueDetailResult, value, mNewsFeed))
    }

    override fun getPoliceIssueDetailFinish(value: PoliceIssueDetailResult?) {
        mPoliceIssueDetailResult = value
        if (mIsPullDown) {
            closePullDown()
            // stays in pull-down mode for the address request that follows
            mIsPullDown = true
        } else {
            hideLoadingDialog()
        }
        // Chained so that the address callbacks decide how the load ends. If value is null, the
        // address id passed is null too.
        mAddressPresenter?.getAddressRequest(value?.addressId)
    }

    override fun onTapOk() {
        // Leaving the screen is the only response to an acknowledged load error.
        requireActivity().onBackPressed()
    }

    override fun onTapCancel() {

    }

    // Drives the pull-to-refresh header: onPullEnable updates the hint while dragging, and
    // onRefresh starts the same detail request that onResume sends.
    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            // Set before the request so that the waiting, error and finish callbacks all take
            // their pull-down branches.
            mIsPullDown = true
            PreferenceHelper.getLoginSuccess(requireContext())
            mPoliceIssueDetailPresenter?.getPoliceIssueDetailRequest(
                PreferenceHelper.getHeader(requireContext()),
                mNewsFeed?.takeIf { it.data != null }?.data?.refId
            )
        }

        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            // Turns the arrow 180 degrees once releasing would trigger a refresh, and back to 0
            // otherwise.
            mImageViewPullDownToRefresh?.rotation = if (enable) 180F else 0F
        }

        override fun onPullDistance(distance: Int) {

        }
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_police_issue_detail
    }

    override fun getMSwipePullLayout(): Int {
        return R.id.mSwipeRefreshLayout
    }

    // If CALL_PHONE is already granted the number is dialed at once; otherwise the permission is
    // requested and dialing waits for the result.
    override fun onTapCall(phoneNumber: String?) {
        mPhoneNumber = phoneNumber
        val callPermission = checkCallPermission()
        if (callPermission) {
            call()
        }else if (!callPermission) {
            requestCallPermission()
        }
    }

    private fun requestCallPermission() {
        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        ActivityCompat.requestPermissions(requireActivity(), permissions, Constants.Activity.CALL_REQUEST_PERMISSION_CODE)
    }

    private fun checkCallPermission() : Boolean {
        val callPermission =
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE)
        return callPermission == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constants.Activity.CALL_REQUEST_PERMISSION_CODE -> {
                // An empty result array, as when the request is interrupted, leads to neither
                // dialing nor logging.
                if (grantResults.isNotEmpty()) {
                    // Only the first entry is checked, matching the single permission requested in
                    // requestCallPermission.
                    val callAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    if (callAccepted) {
                        call()
                    }else if (!callAccepted) {
                        Log.d(TAG, "Permission Denied, You cannot access calling.")
                    }
                }
            }
        }
    }

    // The lint check is suppressed because the permission is checked in onTapCall or confirmed in
    // onRequestPermissionsResult before this runs.
    @SuppressLint("MissingPermission")
    fun call() {
        val intent = Intent(Intent.ACTION_CALL)
        // ACTION_CALL dials straight away instead of opening the dialer, which is why CALL_PHONE
        // is needed.
        intent.data = Uri.parse("tel:$mPhoneNumber")
        requireActivity().startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Constants.Activity.REQUEST_CODE_FOR_RESULT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The host activity is finished only when the returning screen names
                    // MainActivity as its target. Any other or missing target leaves it open.
                    data.getStringExtra("target").takeIf { it == MainActivity::class.java.simpleName }?.let {
                        requireActivity().finish()
                    }
                }
            }
        }
    }
}
