/*
 * Binds one monthly entry of a fee group: a month/year label and the absolute debt amount,
 * coloured by the sign of the debt.
 */
package com.fennolio.citizen.screens.debthistory

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.DebtHistoryResult
import java.util.Locale

class DetailDebtHistoryItem(mContext: Context, data: DebtHistoryResult.Data) : BaseItem<Any>(mContext, data) {

    var data: DebtHistoryResult.Data = data

    override fun onInitLayout(): Int {
        return R.layout.item_detail_debt_history;
    }

    override fun onBindView(view: View?) {
        // The text is a fixed prefix followed by month and year joined by a slash, taken directly
        // from data without formatting.
        view?.findViewById<TextView>(R.id.mTextViewMonth)?.text = "Tháng " + this.data.month + "/" + this.data.year;
        // Same rule as DebtHistoryItem's total: the magnitude is formatted with the stored
        // language's Locale, so a debt of -300 shows 300.
        view?.findViewById<TextView>(R.id.mTextViewMonthValue)?.text = DataHelper.formatNumber(Math.abs(DataHelper.initNumber(data.debt).toDouble()), Locale(PreferenceHelper.getLanguage(this.mContext)));
        // initNumber is evaluated again for each comparison; below zero gives colorRepairDone,
        // above zero colorRed and exactly zero colorBlack.
        if(DataHelper.initNumber(data.debt).toDouble() < 0){
            view?.findViewById<TextView>(R.id.mTextViewMonthValue)?.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorRepairDone));
        } else if( DataHelper.initNumber(data.debt).toDouble() > 0){
            view?.findViewById<TextView>(R.id.mTextViewMonthValue)?.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorRed));
        } else if( DataHelper.initNumber(data.debt).toDouble() == 0.0){
            view?.findViewById<TextView>(R.id.mTextViewMonthValue)?.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorBlack));
        }
    }
}
