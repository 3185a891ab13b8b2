/*
 * List header that binds the owner name, building, block, floor and apartment from the debt result
 * into five text views. Each value passes through DataHelper.initText, so a null result hands null
 * to it for every field.
 */
package com.fennolio.citizen.screens.office.debthistory

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

class DebtHistoryHeader(mContext: Context, var value: OfficeDebtHistoryResult?) : BaseItem<Any>(mContext, value) {

    override fun onInitLayout(): Int = R.layout.header_office_debt_history

    @SuppressLint("SetTextI18n")
    override fun onBindView(view: View?) {
        // If view is null, the safe calls skip binding all five fields.
        view?.findViewById<TextView>(R.id.mTextViewOwner)?.text =
            DataHelper.initText(value?.ownerName)

        view?.findViewById<TextView>(R.id.mTextViewOffice)?.text =
            DataHelper.initText(value?.building)

        view?.findViewById<TextView>(R.id.mTextViewBlock)?.text =
            DataHelper.initText(value?.block)

        view?.findViewById<TextView>(R.id.mTextViewFloor)?.text =
            DataHelper.initText(value?.floor)

        view?.findViewById<TextView>(R.id.mTextViewApartment)?.text =
            DataHelper.initText(value?.apartment)
    }
}
