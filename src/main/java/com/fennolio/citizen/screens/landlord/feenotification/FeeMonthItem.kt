/*
 * Renders one month row of a bill list: the month title, the remaining amount formatted for the
 * user's language in a fixed red, and a background that marks the row whose detail id equals
 * billID. Only rows that are not selected get a click listener, and a tap hands the row's detail
 * back to the owner through Callback.onTapMonthItem.
 */
package com.fennolio.citizen.screens.landlord.feenotification

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.LandLordBillResult

import java.util.Locale

class FeeMonthItem(var context: Context
                   , var callback: Callback
                   , var data: LandLordBillResult.Debts.Detail?
                   , var billID: String)
    : BaseItem<Any>(context), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.item_land_lord_fee_month
    }

    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mTextViewMonth)?.run {
            this.text = this@FeeMonthItem.context.getString(R.string.bill_for_month, data?.title)
        }

        itemView?.findViewById<TextView>(R.id.mTextViewMonthValue)?.run {
            // The amount left goes through DataHelper.initNumber, is turned into a Double and is
            // formatted with a Locale built from the language code saved in PreferenceHelper.
            this.text = DataHelper.initText(DataHelper.formatNumber(DataHelper.initNumber(data?.amountLeft).toDouble(), Locale(PreferenceHelper.getLanguage(this@FeeMonthItem.context))))
        }

        itemView?.findViewById<TextView>(R.id.mTextViewMonthValue)?.setTextColor(Color.parseColor("#ff7878"))

        // The currently selected month is highlighted and not clickable
        if (billID == data?.id) {
            itemView?.setBackgroundColor(Color.parseColor("#f7f4ff"))
        } else {
            // A null detail never equals billID, so its row stays clickable and passes null to the
            // callback. A reused row loses an earlier highlight.
            itemView?.setBackgroundColor(Color.WHITE)
            itemView?.findViewById<ConstraintLayout>(R.id.mConstraintGroup)?.setOnClickListener(this)
        }
    }

    /**
     * Forwards the bound detail unchanged, which may be null, so the callback owner decides what a
     * tap on that month does.
     */
    override fun onClick(v: View?) {
        this.callback.onTapMonthItem(this.data)
    }

    interface Callback {
        fun onTapMonthItem(data: LandLordBillResult.Debts.Detail?)
    }
}
