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

import kotlinx.android.synthetic.main.item_land_lord_fee_month.view.*

class FeeMonthBalancesItem(
    var context: Context,
    var callback: Callback,
    var data: LandLordBillResult.Balances.Detail?,
    var billID: String
): BaseItem<Any>(context), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_land_lord_fee_month

    override fun onBindView(v: View?) {
        // The month title fills the placeholder of bill_for_month; a null title is formatted as
        // "null".
        v?.mTextViewMonth?.text = context.getString(R.string.bill_for_month, data?.title)
        v?.mTextViewMonthValue?.text = DataHelper.initText(
            DataHelper.formatNumber(DataHelper.initNumber(data?.balance).toDouble(),
                Locale(PreferenceHelper.getLanguage(context))))
        v?.mTextViewMonthValue?.setTextColor(Color.parseColor("#03dac4"))
        // The currently shown bill is highlighted; the other months are clickable
        if(billID == data?.id){
            v?.setBackgroundColor(Color.parseColor("#f7f4ff"))
        }
        else{
            // Only rows for other months get a listener, so tapping the current bill does nothing.
            // A reused row loses an earlier highlight.
            v?.setBackgroundColor(Color.WHITE)
            v?.mConstraintGroup?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        callback.onTapMonthItem(data)
    }

    interface Callback{
        fun onTapMonthItem(data: LandLordBillResult.Balances.Detail?)
    }
}
