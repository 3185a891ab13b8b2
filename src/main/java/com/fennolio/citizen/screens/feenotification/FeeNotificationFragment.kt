/*
 * Shows a fee notice for one news-feed entry as a RecyclerView list with a header, collapsible
 * detail rows and a footer. onResume reads the "data" argument and asks FeeNotificationPresenter
 * for the notice. The presenter answers through getWaitingConnectServer and then
 * getFeeNotificationFinish or one of the error callbacks. getFeeNotificationFinish rebuilds the
 * list, keeping every row in mBillItems but handing detail rows to the adapter only while
 * expanded, and onTapShowOrHideDetail moves them in or out later. A screen-dim wake lock is taken
 * in onInit, taken again in onResume and released in onPause, and mIsPullDown sends a
 * pull-to-refresh load down a path that closes the pull indicator instead of the loading dialog.
 */
package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.PowerManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.PullFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.custom.AmiSwipeRefreshLayout
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.typepayment.TypePaymentDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.FeeNotificationInterface
import com.fennolio.citizen.middle.presenter.FeeNotificationPresenter
import com.fennolio.citizen.screens.debthistory.DebtHistoryActivity
import com.fennolio.citizen.screens.payment.transfermethod.TransferMethodActivity
import com.fennolio.citizen.screens.schedule.ScheduleActivity
import com.fennolio.citizen.services.result.FeeNotificationResult
import com.fennolio.citizen.services.result.NewsFeedResult
import kotlinx.android.synthetic.main.fragment_fee_notification.*
import java.util.Locale

class FeeNotificationFragment : PullFragment(), FeeNotificationInterface.RequiredViewOps, FeeNotificationFooter.Callback,
    FeeNotificationHeader.Callback, MessageDialog.Callback, FeeNotificationSummaryTableItem.Callback,
    TypePaymentDialog.Callback {

    /**
     * Created in onInit; being lateinit, any use before onInit throws.
     */
    private lateinit var mAdapter: BaseAdapter<Any>
    private var mFeeNotificationPresenter: FeeNotificationPresenter? = null
    /**
     * Rows built by getFeeNotificationFinish after the header, in display order, with the footer
     * appended last; onTapShowOrHideDetail depends on the footer holding the final index.
     */
    private val mBillItems: MutableList<BaseItem<Any>> = mutableListOf()
    private var mHeader: FeeNotificationHeader? = null
    /**
     * Expanded state of the detail rows; it survives a refresh because getFeeNotificationFinish
     * reads it when it builds the new header and rows.
     */
    private var mIsShowOrHide: Boolean = false
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    /**
     * Last loaded notice, passed on to the transfer screen; it stays null until a load succeeds.
     */
    private var mFeeNotification: FeeNotificationResult.FeeNotification? = null
    private var mFeeNotificationResult: FeeNotificationResult? = null
    /**
     * Held without a timeout while the fragment is resumed.
     */
    private var mWakeLock: PowerManager.WakeLock? = null

    companion object {
        val TAG: String = FeeNotificationFragment::class.java.simpleName

        /**
         * The bundle must carry a NewsFeed parcelable under "data", which onResume reads to get
         * the refId for the request.
         */
        fun newInstance(args: Bundle): FeeNotificationFragment {
            return FeeNotificationFragment().apply { arguments = args }
        }
    }

    override fun onInit() {
        onInitTitle(getString(R.string.notification_fee))
        mAdapter = BaseAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.adapter = mAdapter
        mFeeNotificationPresenter = FeeNotificationPresenter(this)
        onInitSwipePull(pullDownRefreshListener, null)

        // The nullable cast means a missing service leaves mWakeLock null, and every later
        // wake-lock call is skipped by the safe calls.
        val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager?
        mWakeLock = pm?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG)
        mWakeLock?.acquire()
    }

    override fun onResume() {
        super.onResume()
        // The comparison is true only when a lock exists and is not held, so a null lock is never
        // acquired here.
        if (mWakeLock?.isHeld == false) {
            mWakeLock?.acquire()
        }
        // The request runs on every resume, so coming back from the schedule, history or transfer
        // screens reloads the notice; with no arguments the function returns without a request,
        // and refId may still be null.
        arguments?.let {
            mNewsFeed = it.getParcelable("data")
            mFeeNotificationPresenter?.getFeeNotificationRequest(PreferenceHelper.getHeader(requireContext()),
                mNewsFeed?.data?.refId)
        } ?: return
    }

    override fun onPause() {
        super.onPause()
        // The isHeld check keeps release from being called on a lock that onResume never
        // reacquired.
        if (mWakeLock?.isHeld == true) {
            mWakeLock?.release()
        }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_fee_notification

    override fun getMSwipePullLayout(): Int = R.id.mSwipeRefreshLayout

    /**
     * A pull-down already shows its own spinner, so the loading dialog is shown only for a load
     * started from onResume.
     */
    override fun getWaitingConnectServer() {
        if (mIsPullDown) {
            return
        }
        showLoadingDialog(FeeNotificationFragment::class.java.simpleName)
    }

    /**
     * On the pull path the indicator is closed and the flag reset with no dialog; otherwise the
     * dialog's callback is this fragment, so confirming it reaches onTapOk and finishes the
     * activity.
     */
    override fun getConnectServerError() {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_connect), 0.75f, FeeNotificationFragment::class.java.simpleName, this)
    }

    override fun getFeeNotificationError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        showMessageDialog(getString(R.string.error_data), 0.75f, FeeNotificationFragment::class.java.simpleName, this)
    }

    /**
     * The pull indicator or loading dialog is closed first, then a null result or any status code
     * other than 202 returns and leaves the list already on screen unchanged.
     */
    override fun getFeeNotificationFinish(value: FeeNotificationResult?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
        } else {
            hideLoadingDialog()
        }
        value ?: return
        if (value.mStatusCode != 202) {
            return
        }
        // Clearing both the adapter and mBillItems before rebuilding keeps a refresh from doubling
        // the rows.
        mAdapter.removeAll()
        mFeeNotificationResult = value
        mFeeNotification = value.mResult
        mBillItems.clear()
        mHeader = FeeNotificationHeader(requireContext(), mNewsFeed, mFeeNotificationResult?.mResult, mIsShowOrHide, this)
        mAdapter.addHeader(mHeader!!)

        addItem(FeeNotificationSummaryTableItem(requireContext(), value.mResult, this))
        val manageFee = value.mResult?.info?.manageFee
        val totalFeeFormat: String = DataHelper.formatNumber(manageFee?.totalFee?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext())))
        var title: SpannableStringBuilder? = null
        // When isCalculateVat is null neither branch runs, title stays null, the safe call skips
        // the bold span and the row has no header text.
        if (manageFee?.isCalculateVat == true) {
            title = SpannableStringBuilder(getString(R.string.manage_fee_vat_colon))
        } else if (manageFee?.isCalculateVat == false) {
            title = SpannableStringBuilder(getString(R.string.manage_fee_colon))
        }
        title?.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        var body = SpannableStringBuilder(totalFeeFormat)
        addItem(FeeNotificationItem(requireContext(), header = title, body = body, isHeader = true, isBody = false))
        // Superscript the second-to-last character (the "2" of m2)
        title = SpannableStringBuilder(getString(R.string.area))
        // The range runs from length - 2 to length - 1, which is one character; for a label of
        // length 6 that is index 4, and the label needs at least two characters.
        title.setSpan(SuperscriptSpan(), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(RelativeSizeSpan(0.7f), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(manageFee?.square)
        addItem(
            FeeNotificationItem(requireContext(),
                header = title,
                body = body,
                isHeader = false,
                isBody = true
            ))
        val priceFormat: String = DataHelper.formatNumber(manageFee?.price?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext())))
        body = SpannableStringBuilder(priceFormat)
        // The unit-price label gets the same one-character superscript, shrunk to 0.7 of the text
        // size.
        title = SpannableStringBuilder(getString(R.string.unit_price_m2))
        title.setSpan(SuperscriptSpan(), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(RelativeSizeSpan(0.7f), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        addItem(
            FeeNotificationItem(requireContext(),
                header = title,
                body = body,
                isHeader = false,
                isBody = true
            ))
        //For Water Fee
        val waterFee = value.mResult?.info?.waterFee
        val water = waterFee?.water
        title = SpannableStringBuilder(getString(R.string.water_fee_colon))
        title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(DataHelper.formatNumber(waterFee?.totalFee?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext()))))
        addItem(FeeNotificationItem(requireContext(), header = title, body = body, isHeader = true, isBody = false))
        // The new and old water-reading labels use the same second-to-last-character superscript
        // as the area label.
        title = SpannableStringBuilder(getString(R.string.new_water))
        title.setSpan(SuperscriptSpan(), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(RelativeSizeSpan(0.7f), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(water?.newWaterNumber)
        addItem(
            FeeNotificationItem(requireContext(),
                header = title,
                body = body,
                isHeader = false,
                isBody = true
            ))
        title = SpannableStringBuilder(getString(R.string.old_water))
        title.setSpan(SuperscriptSpan(), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(RelativeSizeSpan(0.7f), title.length - 2, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(water?.oldWaterNumber)
        addItem(
            FeeNotificationItem(requireContext(),
                header = title,
                body = body,
                isHeader = false,
                isBody = true
            ))
        // The water table is left out only when waterFee exists and its total converts to 0.0; a
        // null waterFee still adds the table, which is handed null.
        if (waterFee != null && waterFee.totalFee?.toDouble() == 0.0) {
        } else {
            addItem(FeeNotificationWaterTableItem(requireContext(), waterFee))
        }

        val parkFee = value.mResult?.info?.parkFee
        title = SpannableStringBuilder(getString(R.string.park_fee_colon))
        title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(DataHelper.formatNumber(parkFee?.totalFee?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext()))))
        addItem(FeeNotificationItem(requireContext(), header = title, body = body, isHeader = true, isBody = false))
        // The parking table is left out only when the carriage list is present and empty; a null
        // parkFee or a null list still adds it.
        if (parkFee != null && parkFee.carriagesFee != null && parkFee.carriagesFee.size == 0) {
        } else {
            addItem(FeeNotificationParkTableItem(requireContext(), parkFee))
        }
        val serviceFee = value.mResult?.info?.serviceFee
        val totalServiceFeeFormat: String = DataHelper.formatNumber(serviceFee?.totalFee?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext())))
        title = SpannableStringBuilder(getString(R.string.service_fee_colon))
        title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(totalServiceFeeFormat)
        addItem(FeeNotificationItem(requireContext(), header = title, body = body, isHeader = true, isBody = false))
        // Each service adds one body row with its title and its formatted price, under the bold
        // service total.
        serviceFee?.services?.forEach {
            val detailFeeFormat: String = DataHelper.formatNumber(it.price.toDouble(),
                Locale(PreferenceHelper.getLanguage(requireContext())))
            val headerChild: SpannableStringBuilder = SpannableStringBuilder(it.title)
            val bodyChild: SpannableStringBuilder = SpannableStringBuilder(detailFeeFormat)
            addItem(
                FeeNotificationItem(requireContext(),
                    header = headerChild,
                    body = bodyChild,
                    isHeader = false,
                    isBody = true
                ))
        }
        val otherFee = value.mResult?.info?.otherFees
        val totalOtherFeeFormat: String = DataHelper.formatNumber(otherFee?.totalFee?.toDouble(),
            Locale(PreferenceHelper.getLanguage(requireContext())))
        title = SpannableStringBuilder(getString(R.string.other_colon))
        title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        body = SpannableStringBuilder(totalOtherFeeFormat)
        addItem(FeeNotificationItem(requireContext(), header = title, body = body, isHeader = true, isBody = false))
        // Each other fee adds one body row with its description and its formatted amount, under
        // the bold other-fees total.
        otherFee?.other?.forEach {
            val detailFeeFormat: String = DataHelper.formatNumber(it.fee.toDouble(),
                Locale(PreferenceHelper.getLanguage(requireContext())))
            val headerChild: SpannableStringBuilder = SpannableStringBuilder(it.description)
            val bodyChild: SpannableStringBuilder = SpannableStringBuilder(detailFeeFormat)
            addItem(
                FeeNotificationItem(requireContext(),
                    header = headerChild,
                    body = bodyChild,
                    isHeader = false,
                    isBody = true
                ))
        }
        // The footer goes to the adapter directly, not through addItem, so it is visible even when
        // the details are collapsed, and it is stored last in mBillItems.
        val footer = FeeNotificationFooter(requireContext(), value.mResult, mNewsFeed?.data?.refId, this)
        mBillItems.add(footer)
        mAdapter.addItem(footer)
    }

    /**
     * Every row is kept in mBillItems, but it reaches the adapter only while expanded, so a
     * collapsed load builds all rows without showing them.
     */
    private fun addItem(billItem: BaseItem<Any>) {
        mBillItems.add(billItem)
        if (mIsShowOrHide) {
            mAdapter.addItem(billItem)
        }
    }

    /**
     * Expanding removes the footer and then adds back every stored row in order, so the footer
     * ends up below the details. Collapsing removes all rows except the last one. Both paths need
     * mBillItems to be non-empty, which holds after a successful load.
     */
    override fun onTapShowOrHideDetail(value: Boolean) {
        mIsShowOrHide = value
        when (value) {
            true -> {
                mAdapter.removeItem(mBillItems[mBillItems.size - 1])
                mBillItems.forEach {
                    mAdapter.addItem(it)
                }
            }
            false -> {
                mBillItems.forEachIndexed { index, billItem ->
                    if (index < mBillItems.size - 1) {
                        mAdapter.removeItem(billItem)
                    }
                }
            }
        }
        // Setting this lets the header show the same state the list now has.
        mHeader?.mIsShowOrHide = mIsShowOrHide
    }

    /**
     * Missing values are turned into a number and a text by the DataHelper init helpers before
     * they go into the extras, and request code 100 is used for every screen this fragment starts.
     */
    override fun onTapReminder(data: FeeNotificationResult.FeeNotification?) {
        val intent = Intent(requireContext(), ScheduleActivity::class.java)
        intent.putExtra("total_paid", DataHelper.initNumber(data?.info?.totalNeedPaid).toDouble())
        intent.putExtra("deadline", DataHelper.initText(data?.deadlineDate))
        intent.putExtra("news_feed", mNewsFeed)
        startActivityForResult(intent, 100)
    }

    override fun onTapPayment(data: FeeNotificationResult.FeeNotification?) {
    }

    /**
     * This is the message dialog's confirm callback, so dismissing an error dialog also leaves the
     * screen.
     */
    override fun onTapOk() {
        requireActivity().finish()
    }

    override fun onTapCancel() {
    }

    override fun onTapCash() {
    }

    /**
     * Only the apartment id is passed, under the "data" key.
     */
    override fun onTapViewHistory(value: FeeNotificationResult.FeeNotification?) {
        val intent = Intent(requireContext(), DebtHistoryActivity::class.java)
        intent.putExtra("data", value?.apartmentId)
        startActivityForResult(intent, 100)
    }

    /**
     * Passes the stored notice and the news feed item; before a successful load the notice extra
     * is null.
     */
    override fun onTapTransfer() {
        val intent = Intent(requireContext(), TransferMethodActivity::class.java)
        intent.putExtra("bill_apartment", mFeeNotification)
        intent.putExtra("news_feed", mNewsFeed)
        startActivityForResult(intent, 100)
    }

    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            // When the pull is far enough to trigger a refresh, the label changes and the arrow
            // turns 180 degrees to show that releasing will refresh.
            mTextViewPullDownToRefresh?.text = getString(if (enable) R.string.release_refresh else R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            // The flag is set before the request so that the waiting, error and finish callbacks
            // take the pull path.
            mIsPullDown = true
            mFeeNotificationPresenter?.getFeeNotificationRequest(PreferenceHelper.getHeader(requireContext()),
                mNewsFeed?.data?.refId)
        }

        override fun onPullDistance(distance: Int) {
        }
    }
}
