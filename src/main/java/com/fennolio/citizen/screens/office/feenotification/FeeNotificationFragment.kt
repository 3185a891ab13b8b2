/*
 * Shows an office fee notice as a scrollable list. On each resume and on each pull-to-refresh it
 * asks OfficeFeeNotificationPresenter for the notice that belongs to the news feed item passed in
 * the arguments, and the presenter answers through the waiting, error and finish callbacks below.
 * The finish callback rebuilds the whole list: a header, a summary table, the management,
 * electricity, overtime and other fee sections, and a footer. Every row except the header is kept
 * in mBillItems, but detail rows reach the adapter only while mIsShowOrHide is true, so the
 * show/hide callback can add or remove them without fetching again. Taps on the rows and dialogs
 * open the schedule, debt history or transfer screens, and a screen-dim wake lock is held while
 * the fragment is in the foreground.
 */
package com.fennolio.citizen.screens.office.feenotification

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.PowerManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.fennolio.citizen.middle.inter.OfficeFeeNotificationInterface
import com.fennolio.citizen.middle.presenter.OfficeFeeNotificationPresenter
import com.fennolio.citizen.screens.office.debthistory.DebtHistoryActivity
import com.fennolio.citizen.screens.payment.transfermethod.TransferMethodActivity
import com.fennolio.citizen.screens.schedule.ScheduleActivity
import com.fennolio.citizen.services.result.FeeNotificationResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.OfficeFeeNotificationResult
import java.util.Locale

/**
 * Each item, dialog and the presenter is handed this fragment as its callback, so all user taps
 * and network results come back to the overrides below.
 */
class FeeNotificationFragment : PullFragment(),
    OfficeFeeNotificationInterface.RequiredViewOps,
    FeeNotificationFooter.Callback,
    FeeNotificationHeader.Callback,
    MessageDialog.Callback,
    FeeNotificationSummaryTableItem.Callback,
    TypePaymentDialog.Callback {


    /**
     * Created in onInit; getOfficeFeeNotificationFinish and onTapShowOrHideDetail both use it, so
     * onInit must run before the presenter answers or the user taps.
     */
    private lateinit var mAdapter: BaseAdapter<Any>

    /**
     * All rows built for the current notice, in display order, with the footer always last. The
     * list is kept while the detail is collapsed, so expanding can put the same objects back into
     * the adapter. It is cleared at the start of each rebuild.
     */
    private val mBillItems: MutableList<BaseItem<Any>> = mutableListOf()

    /**
     * Starts false, so a first load shows only the header and the footer. The value survives
     * reloads, so a refresh while expanded rebuilds the list expanded.
     */
    private var mIsShowOrHide = false

    /**
     * Kept so that onTapShowOrHideDetail can pass the new expanded state to the header after it
     * changes the list.
     */
    private var mHeader: FeeNotificationHeader? = null

    private var mOfficeFeeNotificationPresenter: OfficeFeeNotificationPresenter? = null

    /**
     * Replaced with each successful result from the presenter.
     */
    private var mOfficeFeeNotificationResult: OfficeFeeNotificationResult? = null

    /**
     * Read again from the "data" argument on every onResume. Its data.refId selects the notice to
     * fetch, and the item is also passed to the header, the footer and the activities started
     * below.
     */
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    private var mFeeNotification: FeeNotificationResult.FeeNotification? = null

    /**
     * Created and acquired in onInit, acquired again in onResume and released in onPause, so it is
     * held only while the fragment is resumed.
     */
    private var mWakeLock: PowerManager.WakeLock? = null

    companion object {
        val TAG: String = FeeNotificationFragment::class.java.simpleName

        /**
         * The bundle should carry the news feed item under "data"; if the fragment has no
         * arguments, onResume sends no request.
         */
        fun newInstance(bundle: Bundle): FeeNotificationFragment {
            val feeNotificationFragment = FeeNotificationFragment()
            feeNotificationFragment.arguments = bundle
            return feeNotificationFragment
        }
    }

    /**
     * Sets up the list, the presenter and the swipe listener before any request can start. The
     * RecyclerView gets a vertical LinearLayoutManager and mAdapter. The PowerManager cast is
     * nullable: with no power service, mWakeLock stays null and every later ?. call on it is
     * skipped.
     */
    override fun onInit() {
        val title = getString(R.string.notification_fee)
        onInitTitle(title)

        mAdapter = BaseAdapter()

        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        mOfficeFeeNotificationPresenter = OfficeFeeNotificationPresenter(this)
        onInitSwipePull(pullDownRefreshListener, null)
        val powerManager = activity!!.getSystemService(Context.POWER_SERVICE) as PowerManager?
        mWakeLock = powerManager?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG)
        mWakeLock?.acquire()
    }

    override fun onResume() {
        super.onResume()
        // On a null lock isHeld yields null, which is not false, so nothing is acquired. Otherwise
        // the lock is taken again only if onPause released it.
        if (mWakeLock?.isHeld == false) {
            mWakeLock?.acquire()
        }
        // The notice is reloaded on every resume, including a return from the activities started
        // below. The request uses the header from PreferenceHelper and the news feed refId, which
        // may be null.
        arguments ?: return
        mNewsFeed = arguments!!.getParcelable("data")
        mOfficeFeeNotificationPresenter?.getOfficeFeeNotificationRequest(PreferenceHelper.getHeader(context!!), mNewsFeed?.data?.refId)
    }

    /**
     * The lock is released before super.onPause, so it is freed whenever the fragment leaves the
     * foreground. The isHeld check means release runs only on a lock that is held.
     */
    override fun onPause() {
        if (mWakeLock?.isHeld == true) {
            mWakeLock?.release()
        }
        super.onPause()
    }

    /**
     * Gives the PullFragment base its layout resource and the id of its swipe refresh layout.
     */
    override fun getMFragmentLayout(): Int = R.layout.fragment_office_fee_notification

    override fun getMSwipePullLayout(): Int = R.id.mSwipeRefreshLayout

    /**
     * During a pull-down refresh the swipe header already shows progress, so the blocking loading
     * dialog appears only for loads started from onResume.
     */
    override fun getOfficeFeeNotificationWaitingConnectServer() {
        if (mIsPullDown) {
            return
        }
        showLoadingDialog(FeeNotificationFragment::class.java.simpleName)
    }

    /**
     * A failed pull-down refresh only closes the pull indicator and clears mIsPullDown, so the old
     * list stays and no dialog is shown. Otherwise the loading dialog gives way to a connection
     * error dialog whose callback is this fragment, so its OK tap reaches onTapOk.
     */
    override fun getOfficeFeeNotificationServerError() {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        val message = getString(R.string.error_connect)
        showMessageDialog(
            message,
            0.75f,
            FeeNotificationFragment::class.java.simpleName,
            this
        )
    }

    /**
     * Follows the same path as getOfficeFeeNotificationServerError but shows the data error text.
     */
    override fun getOfficeFeeNotificationError(code: Int?) {
        if (mIsPullDown) {
            closePullDown()
            mIsPullDown = false
            return
        }
        hideLoadingDialog()
        val message = getString(R.string.error_data)
        showMessageDialog(
            message,
            0.75f,
            FeeNotificationFragment::class.java.simpleName,
            this
        )
    }

    /**
     * Rebuilds the list for a new result, and the order of steps matters. removeAll and
     * mBillItems.clear drop the previous notice. The header goes in through addHeader and is never
     * part of mBillItems. Each section goes through addItem, so mIsShowOrHide decides whether it
     * shows. The footer is added last to both lists, which onTapShowOrHideDetail relies on when it
     * treats the final bill item as the footer.
     */
    override fun getOfficeFeeNotificationFinish(data: OfficeFeeNotificationResult?) {
        hideLoadingDialog()
        if (mIsPullDown) {
            closePullDown()
        }
        mAdapter.removeAll()
        mOfficeFeeNotificationResult = data

        mBillItems.clear()

        // The header is built with the current expanded state, so after a refresh while expanded
        // it matches the rows shown.
        mHeader = FeeNotificationHeader(context!!, mNewsFeed, data, mIsShowOrHide, this)
        mAdapter.addHeader(mHeader!!)

        // The summary table goes through addItem, so it is hidden along with the detail when the
        // list is collapsed.
        addItem(FeeNotificationSummaryTableItem(context!!, data, this))

        initManagementFee(data)

        initElectricityFee(data)

        initOvertimeFee(data)

        initOtherFee(data)

        // The footer is added straight to the adapter instead of through addItem, so it stays
        // visible while the detail is collapsed.
        val feeNotificationFooterItem = FeeNotificationFooter(context!!, data, mNewsFeed?.data?.refId, this)
        mBillItems.add(feeNotificationFooterItem)
        mAdapter.addItem(feeNotificationFooterItem)

    }

    /**
     * Adds the other fee section. It always starts with a total row, bold at 1.1x size in
     * colorPrimary. Then comes one plain row for each entry in otherFeeDetail.fees, labelled with
     * that fee's own title. A null detail or a null fee list gives only the total row.
     */
    private fun initOtherFee(data: OfficeFeeNotificationResult?) {

        val otherFeeDetail = data?.otherFeeDetail

        // Numbers are formatted with a Locale built from the language saved in PreferenceHelper,
        // as they are everywhere else in this fragment.
        val totalFee1 = DataHelper.formatNumber(otherFeeDetail?.totalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
        val key1 = SpannableStringBuilder(getString(R.string.other_fee)).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val value1 = SpannableStringBuilder(totalFee1).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        addItem(FeeNotificationItem(context!!, key1, value1, isLine = true, isBold = false, textColor = R.color.colorPrimary))

        if (otherFeeDetail != null) {

            otherFeeDetail.fees?.forEach { fee: OfficeFeeNotificationResult.OtherFeeDetail.Fee ->

                val value = DataHelper.formatNumber(fee.fee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

                val key = SpannableStringBuilder(fee.title)

                addItem(FeeNotificationItem(context!!, key, SpannableStringBuilder(value), isLine = false, isBold = true, textColor = -1))

            }
        }

    }

    /**
     * Adds the overtime section. The total row is always added. Unless the total is zero, the
     * section goes on with months, the per-month price, days, the per-day price, hours and the
     * per-hour price, and for USD only the exchange rate. The currency is tested again before each
     * price row, and any currency other than "USD" gets the VND labels.
     */
    private fun initOvertimeFee(data: OfficeFeeNotificationResult?) {

        val overtimeFeeDetail = data?.overtimeFeeDetail

        val totalFee1 = DataHelper.formatNumber(overtimeFeeDetail?.totalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        val key1 = SpannableStringBuilder(getString(R.string.overtime_fee)).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val value1 = SpannableStringBuilder(totalFee1).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        addItem(FeeNotificationItem(context!!, key1, value1, isLine = true, isBold = false, textColor = R.color.colorPrimary))

        // No overtime detail rows when the overtime total is zero
        if (overtimeFeeDetail?.totalFee?.toDouble() == 0.0) {
            return
        }

        // Reaching this line means the total is nonzero or null. A null total is not equal to 0.0,
        // so it does not stop the detail rows.
        val months = DataHelper.formatNumber(overtimeFeeDetail?.months?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        val keyMonthNumber = SpannableStringBuilder(getString(R.string.number_month))
        val valMonthNumber = SpannableStringBuilder(months)

        addItem(FeeNotificationItem(context!!, keyMonthNumber, valMonthNumber, isLine = false, isBold = true, textColor = -1))

        // Each count row is followed by its price row. For example, a USD notice gives the month
        // count row and then the USD-per-month price row.
        if (DataHelper.initText(overtimeFeeDetail?.currency) == "USD") {
            val perMonthFee = DataHelper.formatNumber(overtimeFeeDetail?.perMonthFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
            val keyMonthUSD = SpannableStringBuilder(getString(R.string.unit_price_usd_month))
            val valMonthUSD = SpannableStringBuilder(perMonthFee)
            addItem(FeeNotificationItem(context!!, keyMonthUSD, valMonthUSD, isLine = false, isBold = true, textColor = -1))

        } else {
            val perMonthFee = DataHelper.formatNumber(overtimeFeeDetail?.perMonthFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
            val keyMonthVND = SpannableStringBuilder(getString(R.string.unit_price_vnd_month))
            val valMonthVND = SpannableStringBuilder(perMonthFee)
            addItem(FeeNotificationItem(context!!, keyMonthVND, valMonthVND, isLine = false, isBold = true, textColor = -1))
        }

        val days = DataHelper.formatNumber(overtimeFeeDetail?.days?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        val keyDayNumber = SpannableStringBuilder(getString(R.string.number_day))
        val valDayNumber = SpannableStringBuilder(days)

        // isLine is set on the day-count and hour-count rows but not on the month-count row.
        addItem(FeeNotificationItem(context!!, keyDayNumber, valDayNumber, isLine = true, isBold = true, textColor = -1))

        if (DataHelper.initText(overtimeFeeDetail?.currency) == "USD") {
            val perDayFee = DataHelper.formatNumber(overtimeFeeDetail?.perDayFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
            val keyDayUSD = SpannableStringBuilder(getString(R.string.unit_price_usd_day))
            val valDayUSD = SpannableStringBuilder(perDayFee)

            addItem(FeeNotificationItem(context!!, keyDayUSD, valDayUSD, isLine = false, isBold = true, textColor = -1))

        } else {
            val perDayFee = DataHelper.formatNumber(overtimeFeeDetail?.perDayFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
            val keyDayVND = SpannableStringBuilder(getString(R.string.unit_price_vnd_day))
            val valDayVND = SpannableStringBuilder(perDayFee)

            addItem(FeeNotificationItem(context!!, keyDayVND, valDayVND, isLine = false, isBold = true, textColor = -1))
        }

        val hours = DataHelper.formatNumber(overtimeFeeDetail?.hours?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        val keyHourNumber = SpannableStringBuilder(getString(R.string.number_hour))
        val valHourNumber = SpannableStringBuilder(hours)

        addItem(FeeNotificationItem(context!!, keyHourNumber, valHourNumber, isLine = true, isBold = true, textColor = -1))

        if (DataHelper.initText(overtimeFeeDetail?.currency) == "USD") {
            val perHourFee = DataHelper.formatNumber(overtimeFeeDetail?.perHourFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
            val keyHourUSD = SpannableStringBuilder(getString(R.string.unit_price_usd_hour))
            val valHourUSD = SpannableStringBuilder(perHourFee)

            addItem(FeeNotificationItem(context!!, keyHourUSD, valHourUSD, isLine = false, isBold = true, textColor = -1))

        } else {
            val perHourFee = DataHelper.formatNumber(overtimeFeeDetail?.perHourFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
            val keyHourVND = SpannableStringBuilder(getString(R.string.unit_price_vnd_hour))
            val valHourVND = SpannableStringBuilder(perHourFee)

            addItem(FeeNotificationItem(context!!, keyHourVND, valHourVND, isLine = false, isBold = true, textColor = -1))
        }

        // The exchange rate row is added only for USD and is the last overtime row; a VND notice
        // ends with the per-hour price.
        if (DataHelper.initText(overtimeFeeDetail?.currency) == "USD") {
            val exchangeRate = DataHelper.formatNumber(overtimeFeeDetail?.exchangeRate?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyExchangeRateUSD = SpannableStringBuilder(getString(R.string.exchange_rate_vnd_usd))
            val valExchangeRateUSD = SpannableStringBuilder(exchangeRate)

            addItem(FeeNotificationItem(context!!, keyExchangeRateUSD, valExchangeRateUSD, isLine = true, isBold = true, textColor = -1))

        }
    }

    /**
     * Adds the electricity section: a total row, bold at 1.1x size in colorPrimary, then up to
     * three blocks. Each block is shown only when its own total, passed through
     * DataHelper.initNumber, is nonzero. A block has a bold subtotal row at normal size and then
     * six rows in a fixed order: new reading, old reading, consumption without loss, loss level,
     * consumption with loss, and the price per kWh.
     */
    private fun initElectricityFee(data: OfficeFeeNotificationResult?) {

        val electricityFeeDetail = data?.electricityFeeDetail

        val totalFee = DataHelper.formatNumber(electricityFeeDetail?.totalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        val key = SpannableStringBuilder(getString(R.string.electricity_fee)).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val value = SpannableStringBuilder(totalFee).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        addItem(FeeNotificationItem(context!!, key, value, isLine = true, isBold = false, textColor = R.color.colorPrimary))

        // Example: a refTotalFee of 0 skips all seven refrigeration rows, while 150000 adds them
        // even when the readings are zero.
        if (DataHelper.initNumber(electricityFeeDetail?.refTotalFee).toDouble() != 0.0) {
            val refTotalFee = DataHelper.formatNumber(electricityFeeDetail?.refTotalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyRef = SpannableStringBuilder(getString(R.string.refrigeration_fee)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val valueRef = SpannableStringBuilder(refTotalFee).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            addItem(FeeNotificationItem(context!!, keyRef, valueRef, isLine = false, isBold = false, textColor = -1))

            val refNewNum = DataHelper.formatNumber(electricityFeeDetail?.refNewNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val refKey1 = SpannableStringBuilder(getString(R.string.new_number))
            val refValue1 = SpannableStringBuilder(refNewNum)

            addItem(FeeNotificationItem(context!!, refKey1, refValue1, isLine = false, isBold = true, textColor = -1))

            val refOldNum = DataHelper.formatNumber(electricityFeeDetail?.refOldNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val refKey2 = SpannableStringBuilder(getString(R.string.old_number))
            val refValue2 = SpannableStringBuilder(refOldNum)

            addItem(FeeNotificationItem(context!!, refKey2, refValue2, isLine = false, isBold = true, textColor = -1))

            val refUsedNum = DataHelper.formatNumber(electricityFeeDetail?.refUsedNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val refKey3 = SpannableStringBuilder(getString(R.string.consumption_is_not_wasted))
            val refValue3 = SpannableStringBuilder(refUsedNum)

            addItem(FeeNotificationItem(context!!, refKey3, refValue3, isLine = false, isBold = true, textColor = -1))

            val refPercentageLoss = DataHelper.formatNumber(electricityFeeDetail?.refPercentageLoss?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val refKey4 = SpannableStringBuilder(getString(R.string.loss_level))
            val refValue4 = SpannableStringBuilder(refPercentageLoss)

            addItem(FeeNotificationItem(context!!, refKey4, refValue4, isLine = false, isBold = true, textColor = -1))

            val refUsedNumRecoup = DataHelper.formatNumber(electricityFeeDetail?.refUsedNumRecoup?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val refKey5 = SpannableStringBuilder(getString(R.string.consumption_has_loss))
            val refValue5 = SpannableStringBuilder(refUsedNumRecoup)

            addItem(FeeNotificationItem(context!!, refKey5, refValue5, isLine = false, isBold = true, textColor = -1))

            val refUnitPrice = DataHelper.formatNumber(electricityFeeDetail?.refUnitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val refKey6 = SpannableStringBuilder(getString(R.string.unit_price_vnd_kwh))
            val refValue6 = SpannableStringBuilder(refUnitPrice)

            addItem(FeeNotificationItem(context!!, refKey6, refValue6, isLine = false, isBold = true, textColor = -1))

        }

        // The activity block has the same layout as the refrigeration block and takes its values
        // from the living fields.
        if (DataHelper.initNumber(electricityFeeDetail?.livingTotalFee).toDouble() != 0.0) {
            val livingTotalFee = DataHelper.formatNumber(electricityFeeDetail?.livingTotalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val livingKey = SpannableStringBuilder(getString(R.string.electricity_fee_activity)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val livingValue = SpannableStringBuilder(livingTotalFee).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            addItem(FeeNotificationItem(context!!, livingKey, livingValue, isLine = false, isBold = false, textColor = -1))

            val livingNewNum = DataHelper.formatNumber(electricityFeeDetail?.livingNewNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyLiving1 = SpannableStringBuilder(getString(R.string.new_number))
            val valueLiving1 = SpannableStringBuilder(livingNewNum)

            addItem(FeeNotificationItem(context!!, keyLiving1, valueLiving1, isLine = false, isBold = true, textColor = -1))

            val livingOldNum = DataHelper.formatNumber(electricityFeeDetail?.livingOldNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyLiving2 = SpannableStringBuilder(getString(R.string.old_number))
            val valueLiving2 = SpannableStringBuilder(livingOldNum)

            addItem(FeeNotificationItem(context!!, keyLiving2, valueLiving2, isLine = false, isBold = true, textColor = -1))

            val livingUsedNum = DataHelper.formatNumber(electricityFeeDetail?.livingUsedNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyLiving3 = SpannableStringBuilder(getString(R.string.consumption_is_not_wasted))
            val valueLiving3 = SpannableStringBuilder(livingUsedNum)

            addItem(FeeNotificationItem(context!!, keyLiving3, valueLiving3, isLine = false, isBold = true, textColor = -1))

            val livingPercentageLoss = DataHelper.formatNumber(electricityFeeDetail?.livingPercentageLoss?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyLiving4 = SpannableStringBuilder(getString(R.string.loss_level))
            val valueLiving4 = SpannableStringBuilder(livingPercentageLoss)

            addItem(FeeNotificationItem(context!!, keyLiving4, valueLiving4, isLine = false, isBold = true, textColor = -1))

            val livingUsedNumRecoup = DataHelper.formatNumber(electricityFeeDetail?.livingUsedNumRecoup?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyLiving5 = SpannableStringBuilder(getString(R.string.consumption_has_loss))
            val valueLiving5 = SpannableStringBuilder(livingUsedNumRecoup)

            addItem(FeeNotificationItem(context!!, keyLiving5, valueLiving5, isLine = false, isBold = true, textColor = -1))

            val livingUnitPrice = DataHelper.formatNumber(electricityFeeDetail?.livingUnitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyLiving6 = SpannableStringBuilder(getString(R.string.unit_price_vnd_kwh))
            val valueLiving6 = SpannableStringBuilder(livingUnitPrice)

            addItem(FeeNotificationItem(context!!, keyLiving6, valueLiving6, isLine = false, isBold = true, textColor = -1))

        }

        // The generator block has the same layout again and takes its values from the generator
        // fields.
        if (DataHelper.initNumber(electricityFeeDetail?.generatorTotalFee).toDouble() != 0.0) {
            val generatorTotalFee = DataHelper.formatNumber(electricityFeeDetail?.generatorTotalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val generatorKey = SpannableStringBuilder(getString(R.string.generator)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val generatorValue = SpannableStringBuilder(generatorTotalFee).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            addItem(FeeNotificationItem(context!!, generatorKey, generatorValue, isLine = false, isBold = false, textColor = -1))

            val generatorNewNum = DataHelper.formatNumber(electricityFeeDetail?.generatorNewNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyGenerator1 = SpannableStringBuilder(getString(R.string.new_number))
            val valueGenerator1 = SpannableStringBuilder(generatorNewNum)

            addItem(FeeNotificationItem(context!!, keyGenerator1, valueGenerator1, isLine = false, isBold = true, textColor = -1))

            val generatorOldNum = DataHelper.formatNumber(electricityFeeDetail?.generatorOldNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyGenerator2 = SpannableStringBuilder(getString(R.string.old_number))
            val valueGenerator2 = SpannableStringBuilder(generatorOldNum)

            addItem(FeeNotificationItem(context!!, keyGenerator2, valueGenerator2, isLine = false, isBold = true, textColor = -1))

            val generatorUsedNum = DataHelper.formatNumber(electricityFeeDetail?.generatorUsedNum?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyGenerator3 = SpannableStringBuilder(getString(R.string.consumption_is_not_wasted))
            val valueGenerator3 = SpannableStringBuilder(generatorUsedNum)

            addItem(FeeNotificationItem(context!!, keyGenerator3, valueGenerator3, isLine = false, isBold = true, textColor = -1))

            val generatorPercentageLoss = DataHelper.formatNumber(electricityFeeDetail?.generatorPercentageLoss?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyGenerator4 = SpannableStringBuilder(getString(R.string.loss_level))
            val valueGenerator4 = SpannableStringBuilder(generatorPercentageLoss)

            addItem(FeeNotificationItem(context!!, keyGenerator4, valueGenerator4, isLine = false, isBold = true, textColor = -1))

            val generatorUsedNumRecoup = DataHelper.formatNumber(electricityFeeDetail?.generatorUsedNumRecoup?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyGenerator5 = SpannableStringBuilder(getString(R.string.consumption_has_loss))
            val valueGenerator5 = SpannableStringBuilder(generatorUsedNumRecoup)

            addItem(FeeNotificationItem(context!!, keyGenerator5, valueGenerator5, isLine = false, isBold = true, textColor = -1))

            val generatorUnitPrice = DataHelper.formatNumber(electricityFeeDetail?.generatorUnitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

            val keyGenerator6 = SpannableStringBuilder(getString(R.string.unit_price_vnd_kwh))
            val valueGenerator6 = SpannableStringBuilder(generatorUnitPrice)

            addItem(FeeNotificationItem(context!!, keyGenerator6, valueGenerator6, isLine = false, isBold = true, textColor = -1))
        }
    }

    /**
     * Adds the management fee section: a total row, then a calculation-method row, then price rows
     * chosen by currency. A fixed fee gives the method row, the amount and, for USD, the exchange
     * rate. An area fee gives the method row, the area, the per-m2 unit price and, for USD, the
     * exchange rate.
     */
    private fun initManagementFee(data: OfficeFeeNotificationResult?) {

        val managementFeeDetail = data?.managementFeeDetail

        val totalFee = DataHelper.formatNumber(managementFeeDetail?.totalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        val key = SpannableStringBuilder(getString(R.string.manage_fee_office)).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val value = SpannableStringBuilder(totalFee).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        addItem(FeeNotificationItem(context!!, key, value, isLine = true, isBold = false, textColor = R.color.colorPrimary))

        val keyMethodCalculateFee = SpannableStringBuilder(getString(R.string.method_calculate_fee))

        // Type 0 is a fixed fee, any other type is charged per area
        if (DataHelper.initNumber(managementFeeDetail?.type).toInt() == 0) {
            val valMethodCalculateFee = SpannableStringBuilder(getString(R.string.fixed))
            addItem(FeeNotificationItem(context!!, keyMethodCalculateFee, valMethodCalculateFee, isLine = false, isBold = true, textColor = -1))

            if (DataHelper.initText(managementFeeDetail?.currency) == "USD") {
                val unitPrice = DataHelper.formatNumber(managementFeeDetail?.unitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
                val keyUnitPriceUSD = SpannableStringBuilder(unitPrice)

                val valUnitPriceUSD = SpannableStringBuilder(getString(R.string.number_money_usd))
                // In this branch the val builders hold the resource labels and the key builders
                // hold the formatted numbers. Each addItem call passes the label first, so the row
                // still reads label then amount.
                addItem(FeeNotificationItem(context!!, valUnitPriceUSD, keyUnitPriceUSD, isLine = false, isBold = true, textColor = -1))

                val exchangeRate = DataHelper.formatNumber(managementFeeDetail?.exchangeRate?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
                val keyExchangeRateUSD = SpannableStringBuilder(exchangeRate)

                val valExchangeRateUSD = SpannableStringBuilder(getString(R.string.exchange_rate_vnd_usd))

                addItem(FeeNotificationItem(context!!, valExchangeRateUSD, keyExchangeRateUSD, isLine = false, isBold = true, textColor = -1))

            } else {

                val unitPrice = DataHelper.formatNumber(managementFeeDetail?.unitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
                val keyUnitPriceVND = SpannableStringBuilder(unitPrice)

                val valUnitPriceVND = SpannableStringBuilder(getString(R.string.number_money_vnd))

                addItem(FeeNotificationItem(context!!, valUnitPriceVND, keyUnitPriceVND, isLine = false, isBold = true, textColor = -1))

            }

        } else {
            val keyUnitPrice = SpannableStringBuilder(getString(R.string.unit_price))
            // In the area case the method row shows the unit price label as its value.
            addItem(FeeNotificationItem(context!!, keyMethodCalculateFee, keyUnitPrice, isLine = false, isBold = true, textColor = -1))

            // Raise the "2" of "m2" at the end of the label as a superscript
            val key2 = SpannableStringBuilder(getString(R.string.area)).apply {
                // The span runs from length-2 to length-1, which covers one character: for a
                // nine-character label it is index 7. The label must have at least two characters,
                // or setSpan throws.
                setSpan(SuperscriptSpan(), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(.7f), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The area is shown as received, without formatNumber, unlike the other amounts in the
            // list.
            val value2 = SpannableStringBuilder(managementFeeDetail?.square)
            addItem(FeeNotificationItem(context!!, key2, value2, isLine = false, isBold = true, textColor = -1))

            if (DataHelper.initText(managementFeeDetail?.currency) == "USD") {
                val unitPrice = DataHelper.formatNumber(managementFeeDetail?.unitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

                val unitPriceUSD = SpannableStringBuilder(unitPrice)
                val keyUnitPriceUSD = SpannableStringBuilder(getString(R.string.unit_price_usd_m2))
                addItem(FeeNotificationItem(context!!, keyUnitPriceUSD, unitPriceUSD, isLine = false, isBold = true, textColor = -1))

                val exchangeRate = DataHelper.formatNumber(managementFeeDetail?.exchangeRate?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
                val exchangeRateUSD = SpannableStringBuilder(exchangeRate)

                val keyExchangeRateUSD = SpannableStringBuilder(getString(R.string.exchange_rate_vnd_usd))
                addItem(FeeNotificationItem(context!!, keyExchangeRateUSD, exchangeRateUSD, isLine = false, isBold = true, textColor = -1))

            } else {

                val unitPrice = DataHelper.formatNumber(managementFeeDetail?.unitPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))
                val unitPriceVND = SpannableStringBuilder(unitPrice)
                val keyUnitPriceVND = SpannableStringBuilder(getString(R.string.unit_price_vnd_m2)).apply {
                    // The VND per-m2 price label gets the same one-character superscript; the USD
                    // label in the other branch gets no span.
                    setSpan(SuperscriptSpan(), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(RelativeSizeSpan(.7f), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                addItem(FeeNotificationItem(context!!, keyUnitPriceVND, unitPriceVND, isLine = false, isBold = true, textColor = -1))
            }
        }
    }

    /**
     * Drives the custom swipe header. onPullEnable swaps the hint text and turns the arrow to 180
     * degrees once a release would refresh, and back to 0 degrees when the pull is undone.
     */
    private val pullDownRefreshListener = object : AmiSwipeRefreshLayout.OnPullRefreshListener {
        override fun onPullEnable(enable: Boolean) {
            mTextViewPullDownToRefresh?.text = if (enable) getString(R.string.release_refresh) else getString(R.string.pull_down_to_refresh)
            mImageViewPullDownToRefresh?.visibility = View.VISIBLE
            mImageViewPullDownToRefresh?.rotation = if (enable) 180f else 0f
        }

        // mIsPullDown is set before the request so the presenter callbacks take their pull-down
        // paths: no loading dialog, no error dialog, and closePullDown when the load finishes.
        override fun onRefresh() {
            mTextViewPullDownToRefresh?.text = getString(R.string.refreshing)
            mImageViewPullDownToRefresh?.visibility = View.GONE
            mAVPullDownToRefreshLoading?.visibility = View.VISIBLE
            mIsPullDown = true
            mOfficeFeeNotificationPresenter?.getOfficeFeeNotificationRequest(PreferenceHelper.getHeader(context!!), mNewsFeed?.data?.refId)
        }

        // Left empty, because the indicator changes only in onPullEnable and onRefresh.
        override fun onPullDistance(distance: Int) {
        }
    }

    // Detail rows are always collected, but only shown in the list while the detail is expanded
    private fun addItem(billItem: BaseItem<Any>) {
        mBillItems.add(billItem)
        if (mIsShowOrHide) {
            mAdapter.addItem(billItem)
        }
    }

    /**
     * Moves rows between the adapter and mBillItems without building them again. To show, it
     * removes the footer, which is the only bill item in the adapter while collapsed, then appends
     * every bill item in order, so the footer ends up last again. To hide, it removes every bill
     * item except the last. Example: a summary, three detail rows and a footer make five items.
     * Expanding removes one item and appends five; collapsing removes the first four. mBillItems
     * must not be empty, which holds once a result has been shown.
     */
    override fun onTapShowOrHideDetail(isShow: Boolean) {
        mIsShowOrHide = isShow
        if (isShow) {
            mAdapter.removeItem(mBillItems[mBillItems.size - 1])
            mBillItems.forEach { item: BaseItem<Any> ->
                mAdapter.addItem(item)
            }
        } else {
            // Keep only the footer, which is the last bill item
            mBillItems.forEachIndexed { index: Int, item: BaseItem<Any> ->
                if (index < mBillItems.size - 1) {
                    mAdapter.removeItem(item)
                }
            }
        }

        // The header keeps its own copy of the flag, so it is updated after the list has changed.
        mHeader?.mIsShowOrHide = mIsShowOrHide
    }

    override fun onTapReminder(officeFeeNotificationResult: OfficeFeeNotificationResult?) {
        val scheduleIntent = Intent(context, ScheduleActivity::class.java)
        scheduleIntent.putExtra("news_feed", mNewsFeed)
        scheduleIntent.putExtra("total_paid", DataHelper.initNumber(officeFeeNotificationResult?.needPaid?.totalNeedPaid).toDouble())
        startActivityForResult(scheduleIntent, 100)
    }

    override fun onTapPayment(officeFeeNotificationResult: OfficeFeeNotificationResult?) {
    }

    override fun onTapCash() {
    }

    /**
     * When this is reached from the error dialog shown above, OK closes the whole activity instead
     * of retrying.
     */
    override fun onTapOk() {
        activity!!.finish()
    }

    /**
     * DebtHistoryActivity receives only the apartment id, under "data", and that id may be null.
     */
    override fun onTapViewDebtHistory(officeFeeNotificationResult: OfficeFeeNotificationResult?) {
        val debtIntent = Intent(context, DebtHistoryActivity::class.java)
        debtIntent.putExtra("data", officeFeeNotificationResult?.apartment?.id)
        startActivityForResult(debtIntent, 100)
    }

    /**
     * Passes the mFeeNotification field and the news feed item to TransferMethodActivity.
     */
    override fun onTapTransfer() {
        val transferIntent = Intent(context, TransferMethodActivity::class.java)
        transferIntent.putExtra("bill_apartment", mFeeNotification)
        transferIntent.putExtra("news_feed", mNewsFeed)
        startActivityForResult(transferIntent, 100)
    }

    override fun onTapCancel() {

    }
}
