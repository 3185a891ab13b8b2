/*
 * Fills the receipt summary header with money amounts: the total still owed, the amount already
 * paid, and the owed management, electricity, overtime and other fees. Each amount is turned into
 * a double and passed to DataHelper.formatNumber with a Locale built from the language code saved
 * in PreferenceHelper, so formatting follows the language stored there. The header only displays
 * values and registers no click handling.
 */
package com.fennolio.citizen.screens.office.receipt

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.OfficeReceiptResult
import java.util.Locale

class ReceiptTotalHeader(
    mContext: Context,
    var data: OfficeReceiptResult?,
    var newsfeed: NewsFeedResult.Data.NewsFeed?
) : BaseItem<Any>(mContext, data) {

    override fun onInitLayout(): Int {
        return R.layout.header_office_receipt_total
    }

    /**
     * The total and paid amounts go through initNumber before conversion, while the four fee
     * fields convert directly, so a missing fee reaches formatNumber as null rather than as a
     * number.
     */
    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewTotalFee)?.text =
            DataHelper.formatNumber(
                DataHelper.initNumber(data?.needPaid?.totalNeedPaid)
                    .toDouble(),
                Locale(PreferenceHelper.getLanguage(mContext))
            )
        view?.findViewById<TextView>(R.id.mTextViewRoomMoneyPaid)?.text =
            DataHelper.formatNumber(
                DataHelper.initNumber(data?.totalPaid)
                    ?.toDouble(),
                Locale(PreferenceHelper.getLanguage(mContext))
            )
        // The fee lines below repeat this pattern and differ only in the source field and target
        // view.
        view?.findViewById<TextView>(R.id.mTextViewManageFee)?.text =
            DataHelper.formatNumber(
                data?.needPaid?.managementFeeNeedPaid?.toDouble(),
                Locale(PreferenceHelper.getLanguage(mContext))
            )
        view?.findViewById<TextView>(R.id.mTextViewElectricityFee)?.text =
            DataHelper.formatNumber(
                data?.needPaid?.electricityFeeNeedPaid?.toDouble(),
                Locale(PreferenceHelper.getLanguage(mContext))
            )
        view?.findViewById<TextView>(R.id.mTextViewOvertimeFee)?.text =
            DataHelper.formatNumber(
                data?.needPaid?.overtimeFeeNeedPaid?.toDouble(),
                Locale(PreferenceHelper.getLanguage(mContext))
            )
        view?.findViewById<TextView>(R.id.mTextViewOtherFee)?.text =
            DataHelper.formatNumber(
                data?.needPaid?.otherFeeNeedPaid?.toDouble(),
                Locale(PreferenceHelper.getLanguage(mContext))
            )
    }
}
