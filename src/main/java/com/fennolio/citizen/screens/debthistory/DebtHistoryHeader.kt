/*
 * Binds the owner and address fields of a DebtHistoryResult into the top header row of the debt
 * list, passing each field through DataHelper.initText.
 */
package com.fennolio.citizen.screens.debthistory

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.DebtHistoryResult

class DebtHistoryHeader(mContext: Context, value: DebtHistoryResult?) : BaseItem<Any>(mContext, value) {
    /**
     * Kept as a typed copy of the value also handed to BaseItem, so binding needs no cast.
     */
    var value: DebtHistoryResult? = value

    override fun onInitLayout(): Int {
        return R.layout.header_debt_history;
    }

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewOwner)?.text = DataHelper.initText(value?.ownerName);
        // Field names and view ids differ: building goes to mTextViewApartment here, and apartment
        // goes to mTextViewHouse below.
        view?.findViewById<TextView>(R.id.mTextViewApartment)?.text = DataHelper.initText(value?.building);
        view?.findViewById<TextView>(R.id.mTextViewBlock)?.text = DataHelper.initText(value?.block);
        view?.findViewById<TextView>(R.id.mTextViewFloor)?.text = DataHelper.initText(value?.floor);
        view?.findViewById<TextView>(R.id.mTextViewHouse)?.text = DataHelper.initText(value?.apartment);
    }
}
