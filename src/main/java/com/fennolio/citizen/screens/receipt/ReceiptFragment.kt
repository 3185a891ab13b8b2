/*
 * Shows the bill receipts for one news-feed entry, loaded through BillReceiptSentPresenter, whose
 * callbacks arrive in the getBillReceiptSent methods. onInit builds the list and the presenter.
 * onResume reads the entry from the "data" argument and requests its receipts by refId, and
 * pull-to-refresh repeats that request with mIsPullDown set. That flag decides how each response
 * ends: a pull only collapses the refresh header and stays silent on errors, while a normal load
 * hides the loading dialog and reports errors in a MessageDialog whose OK closes the activity.
 */
package com.fennolio.citizen.screens.receipt

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.custom.DividerItemDecorationMargin
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.BillReceiptSentInterface
import com.fennolio.citizen.middle.presenter.BillReceiptSentPresenter
import com.fennolio.citizen.screens.debthistory.DebtHistoryActivity
import com.fennolio.citizen.services.result.BillReceiptSentResponse
import com.fennolio.citizen.services.result.BillReceiptSentResult
import com.fennolio.citizen.services.result.NewsFeedResult
import kotlinx.android.synthetic.main.fragment_receipt.*

class ReceiptFragment : PullFragment(), MessageDialog.Callback, ReceiptHeader.Callback, BillReceiptSentInterface.RequiredViewOps {

    companion object {
        fun newInstance(args: Bundle):ReceiptFragment {
            return ReceiptFragment().apply {
                arguments = args
            }
        }
    }

    // Set in onResume from the arguments, supplies the refId for every request and is passed to
    // both headers and every item.
    private var mNewsFeed : NewsFeedResult.Data.NewsFeed? = null

    override fun onInit() {

        val title = getString(R.string.receipt)
        onInitTitle(title)

        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        this.mRecyclerView.addItemDecoration(DividerItemDecorationMargin(getResources().
                getDrawable(R.drawable.divider_line_one_dp),DimensionHelper.convertDpToPixel(context,20.0f).toInt()))

        mBillReceiptSentPresenter =  BillReceiptSentPresenter(this)
        // No request is made here; loading starts in onResume, which runs on every resume, so
        // coming back to the screen reloads the list.
        onInitSwipePull(pullDownRefreshListener, null)

    }

    override fun getMSwipePullLayout(): Int {
        return R.id.mSwipeRefreshLayout
    }

    override fun getBillReceiptSentWaitingConnectServer() {
        // A pull already shows its own refresh indicator, so the blocking dialog is skipped.
        if( mIsPullDown ) return
        showLoadingDialog(ReceiptFragment::class.java.simpleName)
    }

    override fun getBillReceiptSentConnectServerError() {
        // An error during a pull resets the flag and returns without a dialog, so the previous
        // list stays on screen.
        if( mIsPullDown ) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect),0.75f,ReceiptFragment::class.java.simpleName,this@ReceiptFragment)
    }

    override fun getBillReceiptSentError(code: Int?) {
        if( mIsPullDown ) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data),0.75f,ReceiptFragment::class.java.simpleName,this@ReceiptFragment)
    }

    override fun getBillReceiptSentFinish(value: BillReceiptSentResponse?) {
        if( mIsPullDown ) {
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }

        // The list is rebuilt from scratch on every successful response: two headers, then one
        // ReceiptItem per extracted receipt with a running index from 0, so three receipts get 0,
        // 1 and 2. A null response still adds both headers, but no items.
        mAdapter?.removeAll()
        mAdapter?.addHeader(ReceiptHeader(context,value?.mResult,mNewsFeed,this@ReceiptFragment))
        mAdapter?.addHeader(ReceiptTotalHeader(context,value?.mResult,mNewsFeed))
        var total = 0
        value?.mResult?.extractReceipt?.forEach{
            mAdapter?.addItem(ReceiptItem(context, total++, it, mNewsFeed))
        }

    }

    override fun onResume() {
        super.onResume()
        if( arguments == null ) {
            return
        } else {
            mNewsFeed = arguments.getParcelable("data") as NewsFeedResult.Data.NewsFeed?
            mBillReceiptSentPresenter?.getBillReceiptSentRequest(PreferenceHelper.getHeader(context),
                    mNewsFeed?.data?.refId)
        }
    }

    private var mAdapter : BaseAdapter<Any>?=null
    private var mBillReceiptSentPresenter : BillReceiptSentPresenter? = null
    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_receipt
    }

    // Reached from the error dialogs; finishing the activity leaves a screen whose data failed to
    // load.
    override fun onTapOk() {
        activity.finish()
    }

    override fun onTapCancel() {

    }

    override fun onTapDebtHistory(data: BillReceiptSentResult?) {
        val intent = Intent(context, DebtHistoryActivity::class.java)
        intent.putExtra("data", data?.apartmentId)
        // Only the apartmentId is passed, under "data", and the activity starts with request code
        // 100.
        startActivityForResult(intent,100)
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f

        }

        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE

            // The flag is set before the request so that the presenter callbacks close the pull
            // header instead of the loading dialog.
            mIsPullDown = true
            mBillReceiptSentPresenter?.getBillReceiptSentRequest(PreferenceHelper.getHeader(context),mNewsFeed?.data?.refId)

        }

        override fun onPullDistance(distance: Int) {

        }
    }
}
