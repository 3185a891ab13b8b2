/*
 * Binds one receipt row of a bill: a title, the sent date and six paid amounts. The title depends
 * on the times counter given at construction. Each amount is formatted with a Locale built from
 * the language stored in preferences. That Locale is rebuilt on every bind, so a language change
 * appears the next time the row is bound.
 */
package com.fennolio.citizen.screens.receipt

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.BillReceiptSentResult
import com.fennolio.citizen.services.result.NewsFeedResult
import java.util.Locale

class ReceiptItem(
    mContext: Context,
    var times: Int,
    var data: BillReceiptSentResult.ExtractReceipt?,
    var newsfeed: NewsFeedResult.Data.NewsFeed?
) :
    BaseItem<Any>(mContext, data) {
    override fun onInitLayout(): Int {
        return R.layout.item_receipt
    }

    override fun onBindView(view: View?) {
        // With times 0 the plain receipt title is used. Any other value fills the supplementary
        // template, so times 2 passes the text 2.
        if (times == 0) {
            view?.findViewById<TextView?>(R.id.mTextViewTitle)?.text = mContext.getString(R.string.receipt)
        } else {
            view?.findViewById<TextView?>(R.id.mTextViewTitle)?.text = mContext.getString(R.string.supply_receipt, times.toString())
        }

        // The sent date is shown day first with no time, unlike the header, which adds hours and
        // minutes.
        view?.findViewById<TextView?>(R.id.mTextViewDeadline)?.text =
            mContext.getString(R.string.paid_date_param,
                DateHelper.parseDate(data?.mSentDate,"dd/MM/yyyy"))


        // An amount is converted to Double only when it is present. A missing field reaches
        // formatNumber as null through the safe-call chain.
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
        // The six categories here match those in ReceiptTotalHeader, which reads the same field
        // names from the whole bill instead of one receipt.
        view?.findViewById<TextView?>(R.id.mTextViewOtherFee)?.text =
            DataHelper.formatNumber(data?.totalOtherPaid?.toDouble(), Locale(PreferenceHelper.getLanguage(mContext)))

    }

}
