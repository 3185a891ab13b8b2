/*
 * One monthly row inside a fee section. It shows the month and year through a format string and
 * the magnitude of the debt in the app language. The text is coloured by the debt's sign, using
 * the same three colours as the section total.
 */
package com.fennolio.citizen.screens.office.debthistory

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

import java.util.Locale
import kotlin.math.abs

class DetailDebtHistoryItem(
    mContext: Context,
    var data: OfficeDebtHistoryResult.Data
) : BaseItem<Any>(mContext, data) {

    override fun onInitLayout(): Int = R.layout.item_office_detail_debt_history

    override fun onBindView(view: View?) {
        // month and year fill the two placeholders of month_param_splash_param in that order.
        view?.findViewById<TextView>(R.id.mTextViewMonth)?.text = mContext.getString(
            R.string.month_param_splash_param,
            data.month, data.year
        )

        view?.findViewById<TextView>(R.id.mTextViewValue)?.text = DataHelper.formatNumber(
            abs(DataHelper.initNumber(data.debt).toDouble()),
            Locale(PreferenceHelper.getLanguage(mContext))
        )
        // initNumber is evaluated again for each check. A debt of -25 shows as 25 in
        // colorRepairDone, 25 shows in colorRed, and 0 shows in colorBlack.
        if (DataHelper.initNumber(data.debt).toDouble() < 0) {
            view?.findViewById<TextView>(R.id.mTextViewValue)
                ?.setTextColor(ContextCompat.getColor(mContext, R.color.colorRepairDone))
        } else if (DataHelper.initNumber(data.debt).toDouble() > 0) {
            view?.findViewById<TextView>(R.id.mTextViewValue)
                ?.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed))
        } else if (DataHelper.initNumber(data.debt).toDouble() == 0.0) {
            view?.findViewById<TextView>(R.id.mTextViewValue)
                ?.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        }
    }
}
