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

import kotlinx.android.synthetic.main.item_land_lord_fee_balance.view.*

class FeeBalanceItem(
    var context: Context,
    var data: LandLordBillResult?,
    var callback: Callback
) : BaseItem<Any>(context, data), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_land_lord_fee_balance


    override fun onBindView(v: View?) {
        // The number is formatted with a Locale built from the saved language, so the grouping
        // follows that language; " VND" is appended in every case.
        v?.mTextViewTotal?.text = "${DataHelper.initText(
            DataHelper.formatNumber(
                DataHelper.initNumber(data?.balances?.totalBalance).toDouble(),
                Locale(PreferenceHelper.getLanguage(context))
            )
        )} VND"
        // Balance totals use a fixed colour that differs from the debt item's, and the label is
        // forced to black.
        v?.mTextViewTotal?.setTextColor(Color.parseColor("#03dac4"))
        v?.mTextViewTotalLabel?.setTextColor(Color.parseColor("#000000"))
        v?.mTextViewTotalLabel?.text = context.getString(R.string.total_credit)

    }

    // Only a listener set on the view elsewhere can call this, because onBindView never registers
    // one.
    override fun onClick(v: View?) {
        callback.onTapBalanceItem(data)
    }

    interface Callback {
        fun onTapBalanceItem(data: LandLordBillResult?)
    }
}
