/*
 * Shows one month value as a row in the picker's month list and reports taps on it. The label
 * comes from the Selected's data, and the background reflects its selected flag. A tap passes this
 * row's own Selected instance to the callback, which flips the flags and rebinds the list, so the
 * new background appears.
 */
package com.fennolio.citizen.dialog.monthyear

import android.content.Context
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.support.Selected

class MonthItem(var context: Context, var selected: Selected, var callback: MonthItem.Callback)
    : BaseItem<Selected>(context, selected), View.OnClickListener {
    interface Callback {
        fun onTapMonthItem(selected: Selected)
    }

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextView)?.setOnClickListener(this)

        // The data must be a String, or this cast throws; the dialog always stores digit strings
        // such as "3".
        view?.findViewById<TextView>(R.id.mTextView)?.text = selected.data as String

        if (selected.selected) {
            view?.setBackgroundResource(R.drawable.bg_white_active)
        } else {
            view?.setBackgroundResource(R.drawable.bg_white_selector)
        }
    }

    override fun onClick(v: View?) {
        callback.onTapMonthItem(this.selected)
    }

    override fun onInitLayout(): Int {
        return R.layout.item_month_year
    }
}
