/*
 * Shows one landlord receipt: a header taken from the news feed entry passed in as arguments, the
 * totals and balance, and a list of cost rows. onInit sets up the list and the presenter. Each
 * onResume reads the "data" parcelable and asks the presenter for the receipt by the entry's
 * refId. The presenter then calls back into the waiting, error or finish methods. The finish
 * callback fills the view from both the receipt and mNewsFeed, so mNewsFeed must be set before the
 * request goes out. Dismissing an error dialog with OK closes the hosting activity.
 */
package com.fennolio.citizen.screens.landlord.receipt

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.LandLordReceiptInterface
import com.fennolio.citizen.middle.presenter.LandLordReceiptPresenter
import com.fennolio.citizen.services.result.LandLordReceiptResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_landlord_receipt.view.*
import java.util.Locale
import kotlin.math.abs

class ReceiptFragment : BaseFragment(),
        MessageDialog.Callback,
        LandLordReceiptInterface.RequiredViewOps {

    /**
     * Replaced with a fresh instance on every successful load, so rows from an earlier response
     * are never mixed with new ones.
     */
    private lateinit var mAdapter: BaseAdapter<Any>

    private var mLandLordReceiptPresenter: LandLordReceiptPresenter? = null

    /**
     * Set in onResume from arguments and read later by getLandLordReceiptFinish to fill the
     * header; it stays null if no arguments were given.
     */
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_landlord_receipt
    }

    override fun onInit() {
        val title = getString(R.string.receipt)
        onInitTitle(title)

        mAdapter = BaseAdapter()
        view!!.mRecyclerView.layoutManager = LinearLayoutManager(context)
        view!!.mRecyclerView.adapter = mAdapter

        mLandLordReceiptPresenter = LandLordReceiptPresenter(this)
    }

    /**
     * Connection and data errors both close the loading dialog and show a message whose OK ends
     * the activity through onTapOk.
     */
    override fun getLandLordReceiptConnectServerError() {
        hideLoadingDialog()
        val description = getString(R.string.error_connect)
        showMessageDialog(description, 0.75f, ReceiptFragment::class.java.simpleName, this)
    }

    override fun getLandLordReceiptWaitingConnectServer() {
        showLoadingDialog(ReceiptFragment::class.java.simpleName)
    }

    override fun getLandLordReceiptError() {
        hideLoadingDialog()
        val description = getString(R.string.error_data)
        showMessageDialog(description, 0.75f, ReceiptFragment::class.java.simpleName, this)
    }

    /**
     * A null receipt only hides the loading dialog and leaves the screen as it was.
     */
    override fun getLandLordReceiptFinish(receipt: LandLordReceiptResult?) {
        hideLoadingDialog()
        if (receipt == null) {
            return
        }

        // NewsFeed Info
        view!!.mImageViewIcon?.let {
            Glide.with(context)
                    .load(mNewsFeed?.data?.imageUrl)
                    .apply(RequestOptions()
                            .circleCrop()
                            .error(R.drawable.ic_organization_circle))
                    .into(it)
        }
        view!!.mTextViewApartment?.text = mNewsFeed?.data?.title
        view!!.mTextViewDate?.text = DateHelper.parseDate(mNewsFeed?.createAt, "dd/MM/yyyy - HH:mm")

        // Month template
        view!!.mTextViewMonth?.text = getString(R.string.send_receipt_month_param, DataHelper.initText(receipt.title))

        // Tên ban quản lý
        view!!.mTextViewManagerTemplate?.text = getString(R.string.house_management_board_param, DataHelper.initText(mNewsFeed?.data?.title))

        // Tên phòng
        view!!.mTextViewCompanyTemplate?.text = getString(R.string.room_param, DataHelper.initText(receipt.contract?.room?.title))

        // Tiêu đề hoá đơn
        view!!.mTextViewMonthTemplate?.text = getString(R.string.receipt_of_month_param,
                DataHelper.initText(receipt.title), DataHelper.initText(receipt.code))

        // Tổng số tiền cần thanh toán
        view!!.mTextViewTotalFee?.text = DataHelper.formatNumber(DataHelper.initText(receipt.totalPrice).toDouble(), Locale(PreferenceHelper.getLanguage(requireContext())))

        // Số tiền đã thanh toán
        view!!.mTextViewRoomMoneyPaid?.text = DataHelper.formatNumber(DataHelper.initText(receipt.amountPaid).toDouble(), Locale(PreferenceHelper.getLanguage(requireContext())))

        // Số tiền còn lại
        val amountLeft = DataHelper.initText(receipt.amountLeft).toDouble()
        // Truncation treats any balance below one in magnitude as settled; for example 0.6 gives
        // 0, so 0.6 is shown without a sign and with no carry-over note.
        if (amountLeft.toInt() == 0) {
            // Đã thanh toán hết
            view!!.mTextViewRemainMoneyPaid?.text = DataHelper.formatNumber(amountLeft, Locale(PreferenceHelper.getLanguage(requireContext())))
            view!!.mTextViewPayNextMoth?.text = ""
        } else {
            // A positive balance is shown as owed, for example 150000 becomes "-" followed by
            // 150000 formatted for the user's language; a negative balance is shown with "+" as a
            // surplus.
            if (amountLeft > 0) {
                // Thiếu tiền
                view!!.mTextViewRemainMoneyPaid?.text = "-" + DataHelper.formatNumber(abs(amountLeft), Locale(PreferenceHelper.getLanguage(requireContext())))
                view!!.mTextViewPayNextMoth?.text = getString(R.string.shortage_money_calculate_next_month)
            } else {
                // Dư tiền
                view!!.mTextViewRemainMoneyPaid?.text = "+" + DataHelper.formatNumber(abs(amountLeft), Locale(PreferenceHelper.getLanguage(requireContext())))
                view!!.mTextViewPayNextMoth?.text = getString(R.string.redundant_money_calculate_next_month)
            }
        }

        // Chi tiết chi phí
        mAdapter = BaseAdapter()
        // The new adapter is attached before any rows are added, so the list shows exactly this
        // receipt's entries.
        view!!.mRecyclerView.adapter = mAdapter
        // Gives each row its zero-based position in receipt.receipts; the list itself must be
        // non-null or the loop throws.
        var indexCriteria = 0
        for (value in receipt.receipts!!) {
            mAdapter.addItem(ReceiptLandLordItem(
                    requireContext(),
                    indexCriteria,
                    value,
                    receipt
            ))
            indexCriteria++
        }
    }

    /**
     * Ends the whole screen, not just the dialog, because nothing can be shown once a load fails.
     */
    override fun onTapOk() {
        activity!!.finish()
    }

    override fun onTapCancel() {
    }

    /**
     * Runs on every resume, so returning to the screen fetches the receipt again and rebuilds the
     * list.
     */
    override fun onResume() {
        super.onResume()

        if (arguments == null) {
            return
        }

        // Organize Data Object
        mNewsFeed = arguments?.getParcelable("data")

        // Get receipt
        mLandLordReceiptPresenter?.getLandLordReceiptRequest(PreferenceHelper.getHeader(requireContext()), mNewsFeed?.data?.refId)
    }

    companion object {
        /**
         * Takes the bundle as-is; callers must include the "data" parcelable for onResume to find
         * the entry's refId.
         */
        fun newInstance(args: Bundle): ReceiptFragment {
            val fragment = ReceiptFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
