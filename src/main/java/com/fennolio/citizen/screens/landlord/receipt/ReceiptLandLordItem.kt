/*
 * Fills one row of a landlord receipt list from a receipt and the result that holds it. The title
 * depends on the row's position, the receipt's creation date is shown as the paid date in
 * dd/MM/yyyy, and the receipt's total paid is formatted for the saved app language.
 */
package com.fennolio.citizen.screens.landlord.receipt

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.LandLordReceiptResult
import kotlinx.android.synthetic.main.item_receipt_landlord.view.*

import java.util.Locale

class ReceiptLandLordItem(
    var context: Context,
    var index: Int,
    var data: LandLordReceiptResult.Receipt,
    var result: LandLordReceiptResult
) : BaseItem<Any>(context, data) {

    override fun onBindView(view: View?) {
        // Position 0 gets the plain receipt title. Any other position, say 2, gets the supply
        // receipt text with "2" inserted.
        if (index == 0) {
            view?.mTextViewInvoice?.text =  mContext.getString(R.string.receipt)
        } else {
            view?.mTextViewInvoice?.text =  mContext.getString(R.string.supply_receipt, index.toString())
        }

        view?.mTextViewInvoicePaid?.text = context.getString(R.string.paid_date_param, DateHelper.parseDate(DataHelper.initText(data.created), "dd/MM/yyyy"))

        view?.mTextViewPaidValue?.text = DataHelper.initNumber(result.amountPaid)
        view?.mTextViewPaidValue?.text = DataHelper.formatNumber(DataHelper.initNumber(data.totalPaid).toDouble(), Locale(PreferenceHelper.getLanguage(context)))
    }

    override fun onInitLayout(): Int {
        return R.layout.item_receipt_landlord
    }
}
