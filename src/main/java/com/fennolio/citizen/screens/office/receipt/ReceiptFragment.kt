/*
 * Shows a pull-to-refresh list of office receipts for the news-feed entry passed in the "data"
 * argument. Each onResume and each pull-down ask OfficeReceiptPresenter for receipts by that
 * entry's refId. The presenter's callbacks end either the pull-down spinner or the loading dialog,
 * chosen by mIsPullDown, then rebuild the list as two headers followed by one ReceiptItem per
 * receipt. Failures outside a pull-down show a dialog whose OK closes the activity.
 */
package com.fennolio.citizen.screens.office.receipt

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.custom.DividerItemDecorationMargin
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.OfficeReceiptInterface
import com.fennolio.citizen.middle.presenter.OfficeReceiptPresenter
import com.fennolio.citizen.screens.office.debthistory.DebtHistoryActivity
import com.fennolio.citizen.screens.office.office.receipt.ReceiptItem
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.OfficeReceiptResult

class ReceiptFragment : PullFragment(), MessageDialog.Callback, ReceiptHeader.Callback, OfficeReceiptInterface.RequiredViewOps {

    companion object {
        fun newInstance(args: Bundle): ReceiptFragment {
            val mReceiptFragment = ReceiptFragment()
            mReceiptFragment.arguments = args
            return mReceiptFragment
        }
    }

    /**
     * Holds the headers and receipt items; it is cleared and refilled on every finished request.
     */
    private var mAdapter: BaseAdapter<Any>? = null

    /**
     * Read from the arguments in onResume; its data.refId keys the request and is null when any
     * part is missing.
     */
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    private var mOfficeReceiptPresenter: OfficeReceiptPresenter? = null

    override fun onInit() {
        val title = getString(R.string.receipt)
        onInitTitle(title)
        mAdapter = BaseAdapter()
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(DividerItemDecorationMargin(resources.getDrawable(R.drawable.divider_line_one_dp), DimensionHelper.convertDpToPixel(requireContext(), 20f).toInt()))
        // The presenter stays null until here, so the safe-call requests do nothing before onInit
        // has run.
        mOfficeReceiptPresenter = OfficeReceiptPresenter(this)
        onInitSwipePull(pullDownRefreshListener, null)
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            // Set before the request so the waiting callback skips the loading dialog and the
            // result callbacks close the pull-down instead.
            mIsPullDown = true
            mOfficeReceiptPresenter?.getOfficeReceiptRequest(PreferenceHelper.getHeader(requireContext()), mNewsFeed?.data?.refId)
        }

        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            // The arrow turns 180 degrees once releasing would trigger a refresh.
            mImageViewPullDownToRefresh?.rotation = if (enable) 180F else 0F
        }

        override fun onPullDistance(distance: Int) {

        }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_office_receipt

    override fun getMSwipePullLayout(): Int = R.id.mSwipeRefreshLayout

    /**
     * A pull-down already shows its own spinner, so the dialog is only shown for requests started
     * in onResume.
     */
    override fun getOfficeReceiptWaitingConnectServer() {
        if (mIsPullDown) {
            return
        }
        showLoadingDialog(ReceiptFragment::class.java.simpleName)
    }

    /**
     * During a pull-down a failure only resets the pull state with no message; otherwise OK on the
     * dialog reaches onTapOk and finishes the activity.
     */
    override fun getOfficeReceiptServerError() {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, ReceiptFragment::class.java.simpleName, this)
    }

    /**
     * Handled like a connection failure, but with the data error text; code is not read.
     */
    override fun getOfficeReceiptError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, ReceiptFragment::class.java.simpleName, this)
    }

    /**
     * Rebuild order is clear, ReceiptHeader, ReceiptTotalHeader, then items; both headers are
     * added before the null check, so a null result still shows them with no rows.
     */
    override fun getOfficeReceiptFinish(value: OfficeReceiptResult?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }
        mAdapter?.removeAll()
        if (mAdapter != null) {
            mAdapter?.addHeader(ReceiptHeader(requireContext(), value, mNewsFeed, this))
        }
        if (mAdapter != null) {
            mAdapter?.addHeader(ReceiptTotalHeader(requireContext(), value, mNewsFeed))
        }
        if (value == null) {
            return
        }
        // The list index becomes ReceiptItem's times, so receipts[0] gets the plain title and
        // receipts[1] the numbered one with 1.
        value.receipts?.takeIf { it.isNotEmpty() }?.forEachIndexed { index, receipt ->
            if (mAdapter != null) {
                mAdapter?.addItem(ReceiptItem(requireContext(), index, receipt, mNewsFeed))
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Without arguments no request is sent and mNewsFeed keeps its value.
        arguments ?: return
        mNewsFeed = arguments?.getParcelable<NewsFeedResult.Data.NewsFeed>("data")
        // Sent on every resume, including a return from the debt history screen.
        mOfficeReceiptPresenter?.getOfficeReceiptRequest(PreferenceHelper.getHeader(requireContext()), mNewsFeed?.data?.refId)
    }

    override fun onTapOk() {
        requireActivity().finish()
    }

    override fun onTapCancel() {

    }

    /**
     * Puts the apartment id, not the whole result, in the "data" extra and starts the screen with
     * request code 100.
     */
    override fun onTapDebtHistory(data: OfficeReceiptResult?) {
        val mIntent = Intent(context, DebtHistoryActivity::class.java)
        mIntent.putExtra("data", data?.apartment?.id)
        startActivityForResult(mIntent, 100)
    }

}
