/*
 * Binds one receipt row of the office receipt list: the first entry gets a plain title and later
 * entries a numbered one, followed by the paid date and five formatted amounts, all read from the
 * receipt data.
 */
package com.fennolio.citizen.screens.office.office.receipt

import android.content.Context
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.OfficeReceiptResult

class ReceiptItem(mContext: Context, var times: Int, var data: OfficeReceiptResult.Receipt?, var newsfeed: NewsFeedResult.Data.NewsFeed?) : BaseItem<Any>(mContext, data) {

    override fun onBindView(view: View?) {
        // times is the receipt's position in the list, so 0 shows the plain receipt title, while
        // times = 2 fills the supply_receipt string with "2".
        if (times == 0) {
            view?.findViewById<TextView>(R.id.mTextViewTitle)?.text = mContext.getString(R.string.receipt)
        } else {
            view?.findViewById<TextView>(R.id.mTextViewTitle)?.text = mContext.getString(R.string.supply_receipt, times.toString())
        }
        // The created value is parsed with the dd/MM/yyyy pattern and put into the paid_date_param
        // string; when data is null, null is handed on to the helpers.
        view?.findViewById<TextView>(R.id.mTextViewTime)?.text = mContext.getString(R.string.paid_date_param, DateHelper.parseDate(data?.created, "dd/MM/yyyy"))
        // Each amount is converted to Double and formatted with a Locale built from the stored
        // language preference, and that Locale is rebuilt for every field.
        view?.findViewById<TextView>(R.id.mTextViewPaid)?.text = DataHelper.formatNumber(data?.totalPaid?.toDouble(), java.util.Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView>(R.id.mTextViewManageFee)?.text = DataHelper.formatNumber(data?.managementPaid?.toDouble(), java.util.Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView>(R.id.mTextViewElectricityFee)?.text = DataHelper.formatNumber(data?.electricityPaid?.toDouble(), java.util.Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView>(R.id.mTextViewOvertimeFee)?.text = DataHelper.formatNumber(data?.overtimePaid?.toDouble(), java.util.Locale(PreferenceHelper.getLanguage(mContext)))
        view?.findViewById<TextView>(R.id.mTextViewOtherFee)?.text = DataHelper.formatNumber(data?.otherPaid?.toDouble(), java.util.Locale(PreferenceHelper.getLanguage(mContext)))
    }

    override fun onInitLayout(): Int = R.layout.item_office_receipt

}
