package com.fennolio.citizen.screens.landlord.feenotification

import android.content.Context
import android.graphics.Color
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.LandLordBillResult

import java.util.Locale

import kotlinx.android.synthetic.main.item_land_lord_fee_debt.view.*

class FeeDebtItem(
    var context: Context,
    var data: LandLordBillResult?,
    var callback: Callback
): BaseItem<Any>(context,data), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_land_lord_fee_debt


    override fun onBindView(v: View?) {
        // Same chain as the balance item: initNumber, then a double, then formatting in the saved
        // language's locale, then " VND".
        v?.mTextViewTotal?.text = "${DataHelper.initText(DataHelper.formatNumber(DataHelper.initNumber(data?.debts?.totalDebt).toDouble(), Locale(PreferenceHelper.getLanguage(context))))} VND"
        // Debt totals use a fixed colour that differs from the balance item's, and the label is
        // forced to black.
        v?.mTextViewTotal?.setTextColor(Color.parseColor("#ff7878"))
        v?.mTextViewTotalLabel?.setTextColor(Color.parseColor("#000000"))
        v?.mTextViewTotalLabel?.text = context.getString(R.string.total_debt)
    }

    override fun onClick(v: View?) {
        callback.onTapDebtItem(data)
    }

    interface Callback{
        fun onTapDebtItem(data: LandLordBillResult?)
    }
}
