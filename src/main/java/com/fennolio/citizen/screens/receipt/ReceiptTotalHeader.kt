/*
 * Binds the totals header of a receipt list from the whole bill. It shows the amount still to pay,
 * then the same six paid categories that each ReceiptItem shows for its own receipt. Every amount
 * is formatted with a Locale built from the stored language preference.
 */
package com.fennolio.citizen.screens.receipt

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.BillReceiptSentResult
import com.fennolio.citizen.services.result.NewsFeedResult
import java.util.Locale

class ReceiptTotalHeader(
    mContext: Context, var data: BillReceiptSentResult?,
    var newsfeed: NewsFeedResult.Data.NewsFeed?
) :
    BaseItem<Any>(mContext, data) {

    override fun onInitLayout(): Int {
        return R.layout.header_receipt_total
    }

    override fun onBindView(view: View?) {

        view?.findViewById<TextView?>(R.id.mTextViewTotalFee)?.text =
            DataHelper.formatNumber(DataHelper.initNumber(data?.needPaid).toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))

        // These bindings reuse the view IDs from ReceiptItem's layout, so both layouts must keep
        // matching IDs for the amounts to appear.
        view?.findViewById<TextView?>(R.id.mTextViewRoomMoneyPaid)?.text =
            DataHelper.formatNumber(data?.amountPaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView?>(R.id.mTextViewManageFee)?.text =
            DataHelper.formatNumber(data?.totalManagePaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView?>(R.id.mTextViewWaterFee)?.text =
            DataHelper.formatNumber(data?.totalWaterPaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView?>(R.id.mTextViewParkFee)?.text =
            DataHelper.formatNumber(data?.totalParkPaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView?>(R.id.mTextViewServiceFee)?.text =
            DataHelper.formatNumber(data?.totalServicePaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView?>(R.id.mTextViewOtherFee)?.text =
            DataHelper.formatNumber(data?.totalOtherPaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))
    }
}
