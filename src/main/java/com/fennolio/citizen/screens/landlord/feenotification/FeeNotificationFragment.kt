/*
 * Shows one landlord bill as a scrolling list. onInit sets up the RecyclerView and adapter, takes
 * a dim-screen wake lock and asks LandLordBillPresenter for the bill by the news feed's refId; the
 * presenter answers through the getBill* callbacks. getBillFinish turns the first invoice detail
 * into rows and splits them into two lists: detail rows in mBillItems, shown only while
 * mIsShowOrHide is true, and footer rows in mFooterItems, which are always shown. The header's
 * toggle adds or removes the detail rows, and row taps open scheduling, payment or receipt screens
 * with the bill and news feed as extras.
 */
package com.fennolio.citizen.screens.landlord.feenotification

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.PowerManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.dialog.typepayment.TypePaymentDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.LandLordBillInterface
import com.fennolio.citizen.middle.presenter.LandLordBillPresenter
import com.fennolio.citizen.screens.landlord.receipt.ReceiptActivity
import com.fennolio.citizen.screens.landlord.schedule.ScheduleActivity
import com.fennolio.citizen.screens.payment.schedulecash.ScheduleCashActivity
import com.fennolio.citizen.screens.payment.transfermethod.TransferMethodActivity
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.google.gson.Gson
import java.util.Locale

/**
 * Implements the presenter's view contract and the callbacks of every row type and dialog it
 * creates, so all list and dialog events come back to this one object.
 */
class FeeNotificationFragment : BaseFragment(), LandLordBillInterface.RequiredViewOps,
    FeePaymentItem.Callback, FeeNotificationHeader.Callback, MessageDialog.Callback,
    TypePaymentDialog.Callback,FeeMonthItem.Callback,FeeDebtItem.Callback,FeeBalanceItem.Callback,FeeMonthBalancesItem.Callback {


    /**
     * The news feed entry passed in under "data". Its refId selects the bill, and it is forwarded
     * to every activity this screen starts.
     */
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    /**
     * Kept so the expand state can be pushed back into the header after a toggle.
     */
    private var mHeader: FeeNotificationHeader? = null
    /**
     * Acquired in onInit with no timeout, so it stays held until onDestroyView releases it.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    private var mLandLordBillPresenter: LandLordBillPresenter? = null
    /**
     * Whether bill detail rows are shown. It starts false, so a freshly loaded bill shows only the
     * header and footer rows.
     */
    private var mIsShowOrHide: Boolean = false
    /**
     * Tracks whether the balance rows are currently inserted. onTapBalanceItem flips it on each
     * tap.
     */
    private var mIsShowOrHideBalance: Boolean = false
    /**
     * Set by onTapPayment and read later by onTapCash and onTapTransfer, so those two depend on a
     * payment tap having come first.
     */
    private var mLandLordBillResult: LandLordBillResult? = null
    /**
     * Every detail row, kept in display order even while hidden, so onTapShowOrHideDetail can
     * re-add them without rebuilding.
     */
    private val mBillItems: MutableList<BaseItem<Any>> = mutableListOf()
    /**
     * Balance, debt and payment rows. They are added to the adapter directly and re-added after
     * the detail rows on expand.
     */
    private val mFooterItems: MutableList<BaseItem<Any>> = mutableListOf()
    private val mBalanceItems: MutableList<BaseItem<Any>> = mutableListOf()
    /**
     * Created in onInit, which must run before any presenter callback uses it.
     */
    private lateinit var mAdapter: BaseAdapter<Any>
    /**
     * Set-up order matters: the adapter is attached before the request is sent, because
     * getBillFinish writes into it.
     */
    override fun onInit() {
        onInitTitle(getString(R.string.bill))
        mAdapter = BaseAdapter()
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        mLandLordBillPresenter = LandLordBillPresenter(this)
        // keeps the screen on while the bill is shown
        val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager?
        mWakeLock = pm?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG)
        mWakeLock?.acquire()
        // Without arguments no request is sent and the list stays empty, but the wake lock is
        // still held.
        if (arguments == null) return
        mNewsFeed = arguments?.getParcelable("data")
        // The auth header and the news feed's refId are passed to the presenter, whose result
        // arrives in one of the getBill* callbacks below.
        mLandLordBillPresenter?.getBillRequest(
            PreferenceHelper.getHeader(requireContext()),
            mNewsFeed?.data?.refId
        )
    }

    override fun onDestroyView() {
        if (mWakeLock?.isHeld == true) {
            mWakeLock?.release()
        }
        super.onDestroyView()
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_landlord_fee_notification
    }

    override fun getBillWaitingConnectServer() {
        showLoadingDialog(FeeNotificationFragment::class.java.simpleName)
    }

    /**
     * Both error paths close the loading dialog and show a message dialog with this fragment as
     * callback, so confirming it reaches onTapOk.
     */
    override fun getBillConnectServerError() {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_connect),
            0.75f,
            FeeNotificationFragment::class.java.simpleName,
            this
        )
    }

    override fun getBillError() {
        hideLoadingDialog()
        showMessageDialog(
            getString(R.string.error_data),
            0.75f,
            FeeNotificationFragment::class.java.simpleName,
            this
        )
    }

    /**
     * Rebuilds the whole list from a fresh result. Every invoice field is read from
     * invoiceDetail[0], so a non-null but empty invoiceDetail list throws
     * IndexOutOfBoundsException.
     */
    override fun getBillFinish(value: LandLordBillResult?) {
        hideLoadingDialog()
        // The adapter and mBillItems are emptied first so a reload does not stack a second copy of
        // the detail rows.
        mAdapter.removeAll()
        mBillItems.clear()
        // The header receives the current mIsShowOrHide, so a reload keeps the expand state the
        // user last chose.
        mHeader = FeeNotificationHeader(requireContext(), mNewsFeed, value, mIsShowOrHide, this)
        mAdapter.addHeader(mHeader!!)
        // The fee is shown only when the include flag text parses as true, which Kotlin's
        // toBoolean does case-insensitively. Any other text shows a formatted 0.0, in the user's
        // language locale.
        val roomFee: String = if (DataHelper.initText(value?.invoiceDetail?.get(0)?.isIncludeRoomFee).toBoolean()){
            DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.roomFee).toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }else{
            DataHelper.formatNumber("0.0".toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }
        var item:BaseItem<Any> = FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.room_money)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(roomFee),
            true,
            false
        )

        // Goes through addItem, so the row is recorded but only displayed when details are
        // expanded.
        addItem(item)


        val electricityFee: String = if (DataHelper.initText(value?.invoiceDetail?.get(0)?.isIncludeElectricityFee).toBoolean()){
            DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.electricityFee).toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }else{
            DataHelper.formatNumber("0.0".toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }
        item = FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.electronic_money)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(electricityFee),
            true,
            false
        )

        addItem(item)


        // This value is computed as previous reading plus used amount, e.g. previous 120 and used
        // 35 give 155.
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.new_electronic_kwh)),
            SpannableStringBuilder((DataHelper.initNumber(value?.invoiceDetail?.get(0)?.previousElectricityNumber).toInt() + DataHelper.initNumber(value?.invoiceDetail?.get(0)?.usedElectricityNumber).toInt()).toString()),
            false,
            true
        )

        addItem(item)


        // Shows the stored previous reading as is, without any arithmetic.
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.old_electronic_kwh)),
            SpannableStringBuilder(DataHelper.initNumber( value?.invoiceDetail?.get(0)?.previousElectricityNumber)),
            false,
            true
        )

        addItem(item)



        val waterFee: String = if (DataHelper.initText(value?.invoiceDetail?.get(0)?.isIncludeWaterFee).toBoolean()){
            DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.waterFee).toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }else{
            DataHelper.formatNumber("0.0".toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.water_money)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(waterFee),
            true,
            false
        )

        addItem(item)

        // Same sum as the electricity row: previous water number plus used water number.
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.last_water_usage)),
            SpannableStringBuilder((DataHelper.initNumber(value?.invoiceDetail?.get(0)?.previousWaterNumber).toInt() + DataHelper.initNumber(value?.invoiceDetail?.get(0)?.usedWaterNumber).toInt()).toString()),
            false,
            true
        )

        addItem(item)


        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.current_water_usage)),
            SpannableStringBuilder(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.previousWaterNumber)),
            false,
            true
        )

        addItem(item)


        // Only services whose isChecked text parses as true get their own sub-row.
        val services = value?.invoiceDetail?.get(0)?.services?.filter {
            it.isChecked?.toBoolean() == true
        }
        // Unlike room, electricity, water and others, the services total has no include flag and
        // is always shown as servicesFee.
        val servicesMoney = DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.servicesFee).toDouble(), Locale(PreferenceHelper.getLanguage(requireContext())))
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.service_money)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(servicesMoney),
            true,
            false
        )

        addItem(item)

        services?.forEach {
            val feeMoney = DataHelper.formatNumber(DataHelper.initNumber(it.fee).toDouble(), Locale(PreferenceHelper.getLanguage(requireContext())))
            item = FeeNotificationItem(
                requireContext(),
                SpannableStringBuilder(it.service),
                SpannableStringBuilder(feeMoney),
                false,
                true
            )
            addItem( item)
        }



        // Every hero service is listed, labelled by codeIssue, with the renter-paid amount as its
        // value.
        val heroServices = value?.invoiceDetail?.get(0)?.heroServices
        val heroMoney = DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.heroFee).toDouble(), Locale(PreferenceHelper.getLanguage(requireContext())))
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.hero_fee)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(heroMoney),
            true,
            false
        )

        addItem(item)

        heroServices?.forEach {
            val feeMoney = DataHelper.formatNumber(DataHelper.initNumber(it.renterPaid).toDouble(), Locale(PreferenceHelper.getLanguage(
                requireContext()
            )))
            item = FeeNotificationItem(
                requireContext(),
                SpannableStringBuilder(it.codeIssue),
                SpannableStringBuilder(feeMoney),
                false,
                true
            )
            addItem( item)
        }

        // The others heading is gated by isIncludeOthers, but the sub-rows below list every entry
        // of others whatever that flag says.
        val othersFee: String = if (DataHelper.initText(value?.invoiceDetail?.get(0)?.isIncludeOthers).toBoolean()){
            DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.othersFee).toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }else{
            DataHelper.formatNumber("0.0".toDouble(), Locale(
                PreferenceHelper.getLanguage(
                    requireContext()
                )
            ))
        }
        item =  FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(getString(R.string.other_money)).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(othersFee),
            true,
            false
        )

        addItem( item)

        value?.invoiceDetail?.get(0)?.others?.forEach {
            item =  FeeNotificationItem(
                requireContext(),
                SpannableStringBuilder(DataHelper.initText(it.service)),
                SpannableStringBuilder(DataHelper.formatNumber(DataHelper.initNumber(it.fee).toDouble(), Locale(PreferenceHelper.getLanguage(
                    requireContext()
                )))),
                false,
                true
            )
            addItem( item)
        }

        // Picks the VAT label by vatCountType: 0 uses the no-VAT text, 1 the room-price text, and
        // any other value, e.g. 2, the total text. Each label is filled with the vat number.
        var vatString  = when(DataHelper.initNumber( value?.invoiceDetail?.get(0)?.vatCountType).toInt()){
            0 -> {
                getString(R.string.vat_param_for_no_vat, DataHelper.initNumber(value?.invoiceDetail?.get(0)?.vat))
            }
            1 -> {
                getString(R.string.vat_param_for_room_price, DataHelper.initNumber(value?.invoiceDetail?.get(0)?.vat))
            }
            else -> getString(R.string.vat_param_for_total, DataHelper.initNumber(value?.invoiceDetail?.get(0)?.vat))
        }

        // The first footer row. It and the rows after it bypass addItem, so they show even while
        // details are collapsed.
        item = FeeBalanceItem(
            requireContext(),
            value,
            this

        )
        mFooterItems.add(item)
        mAdapter.addItem(item)


        // One row per balance month, each given the bill id. Inside the lambda, value is already
        // known non-null.
        value?.balances?.details?.forEach {
            item = FeeMonthBalancesItem(
                requireContext(),
                this,
                it,
                value.id ?: ""
            )
            mFooterItems.add(item)

            mAdapter.addItem(item)
        }



        item = FeeDebtItem(
            requireContext(),
            value,
            this
        )
        mFooterItems.add(item)
        mAdapter.addItem(item)


        // One row per debt month. Tapping one opens its receipt through onTapMonthItem.
        value?.debts?.details?.forEach {
            item = FeeMonthItem(
                requireContext(),
                this,
                it,
                value.id ?: ""
            )
            mFooterItems.add(item)

            mAdapter.addItem(item)
        }

        // The VAT row is built from vatString but added through addItem as a detail row, after the
        // footer rows have been added.
        item = FeeNotificationItem(
            requireContext(),
            SpannableStringBuilder(vatString).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            },
            SpannableStringBuilder(DataHelper.formatNumber(DataHelper.initNumber(value?.invoiceDetail?.get(0)?.vatAmount).toDouble(), Locale(PreferenceHelper.getLanguage(
                requireContext()
            )))),
            true,
            false
        )

        addItem(item)

        // The last footer row. It carries the bill and refId, and its taps reach onTapReminder and
        // onTapPayment.
        item =  FeePaymentItem(
            requireContext(),
            value,
            mNewsFeed?.data?.refId,
            this
        )

        mFooterItems.add(item)

        mAdapter.addItem(item)
        Log.d(TAG,"Size ${mBillItems.size + mFooterItems.size}")

    }

    /**
     * All detail rows go through here. They are always remembered in mBillItems, but reach the
     * adapter only when currently expanded.
     */
    private fun addItem(item: BaseItem<Any>) {
        mBillItems.add(item)
        if (mIsShowOrHide) {
            mAdapter.addItem(item)
        }
    }

    /**
     * Called by the header toggle.
     */
    override fun onTapShowOrHideDetail(value: Boolean) {
        mIsShowOrHide = value

        // Expanding clears the adapter's items and re-adds detail rows, then footer rows, so
        // details always sit above the footer.
        if (value) {
            mAdapter.removeAllItem()
            mBillItems.forEach {
                mAdapter.addItem(it)
            }

            mFooterItems.forEach {
                mAdapter.addItem(it)
            }
        } else {
            // collapsed: only the footer items stay in the list
            mBillItems.forEachIndexed { index, baseItem ->
                if (index >= mBillItems.size) return@forEachIndexed
                mAdapter.removeItem(baseItem)
            }

        }

        // Stores the new state in the header item so its toggle matches the list.
        mHeader?.mIsShowOrHide = value
    }

    override fun onTapReminder(data: LandLordBillResult?) {
        val intent = Intent(requireContext(), ScheduleActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("news_feed", mNewsFeed)
        // Request code 100 is shared by all three activities started for a result here.
        startActivityForResult(intent, 100)
    }

    override fun onTapOk() {
        // Closes the whole host activity, not just the dialog.
        requireActivity().finish()
    }

    /**
     * Remembers the bill for the later cash or transfer choice, then shows the payment type dialog
     * with this fragment as callback.
     */
    override fun onTapPayment(data: LandLordBillResult?) {
        mLandLordBillResult = data
        showTypePaymentDialog(
            TAG,
            data?.isAllowAmiPay?.toBoolean()!!,
            true,
            this
        )
    }

    override fun onTapCancel() {
    }

    /**
     * Uses the bill stored by onTapPayment. If no payment tap came first, the extra is null.
     */
    override fun onTapCash() {
        val intent = Intent(requireContext(), ScheduleCashActivity::class.java)
        intent.putExtra("land_lord_bill", mLandLordBillResult)
        intent.putExtra("news_feed", mNewsFeed)
        startActivityForResult(intent, 100)
    }

    override fun onTapTransfer() {
        val intent = Intent(requireContext(), TransferMethodActivity::class.java)
        intent.putExtra("land_lord_bill", mLandLordBillResult)
        intent.putExtra("news_feed", mNewsFeed)
        startActivityForResult(intent, 100)
    }

    override fun onTapDebtItem(data: LandLordBillResult?) {

    }

    /**
     * Inserts or removes mBalanceItems at a fixed position. When expanded it goes after the detail
     * rows, e.g. 12 detail rows give index 13. When collapsed it goes at index 1.
     */
    override fun onTapBalanceItem(data: LandLordBillResult?) {
        if(mIsShowOrHideBalance){
            mIsShowOrHideBalance = false
            if(mIsShowOrHide){
                mAdapter.removeItem(mBalanceItems, mBillItems.size + 1)
            }else{
                mAdapter.removeItem(mBalanceItems, 1)
            }
        }else{
            mIsShowOrHideBalance = true
            if(mIsShowOrHide){
                mAdapter.addItem(mBalanceItems, mBillItems.size + 1)
            }else{
               mAdapter.addItem(mBalanceItems, 1)

            }
        }
    }

    /**
     * The receipt gets a copy of mNewsFeed whose refId is the month's id; the fragment's own
     * mNewsFeed keeps the bill's id for later intents from this screen.
     */
    override fun onTapMonthItem(data: LandLordBillResult.Debts.Detail?) {
        // A Gson round trip builds a separate object, which is why setting refId below leaves
        // mNewsFeed unchanged.
        val newsFeed = Gson().fromJson(Gson().toJson(mNewsFeed), NewsFeedResult.Data.NewsFeed::class.java)
        newsFeed?.data?.refId = data?.id
        val intent = Intent(requireContext(), ReceiptActivity::class.java)
        intent.putExtra("data", newsFeed)
        // Started without a request code, unlike the scheduling and payment screens.
        requireContext().startActivity(intent)
    }

    /**
     * Same copy-and-retarget as the debt overload, but keyed by a balance month's id.
     */
    override fun onTapMonthItem(data: LandLordBillResult.Balances.Detail?) {
        val newsFeed = Gson().fromJson(Gson().toJson(mNewsFeed), NewsFeedResult.Data.NewsFeed::class.java)
        newsFeed?.data?.refId = data?.id
        val intent = Intent(requireContext(), ReceiptActivity::class.java)
        intent.putExtra("data", newsFeed)
        requireContext().startActivity(intent)
    }

    companion object {
        /**
         * The simpleName result is asserted non-null. It also serves as the wake lock tag and the
         * payment dialog tag.
         */
        val TAG = FeeNotificationFragment::class.java.simpleName!!
        /**
         * Callers should put the news feed parcelable under "data", the key onInit reads. Without
         * arguments no bill is requested.
         */
        fun newInstance(args: Bundle): FeeNotificationFragment {
            val fragment = FeeNotificationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
