/*
 * Fills a single message row for the issue history list, picking its text and icon by type. Type 1
 * shows the no-information text with a date icon above it. Type 2 shows the data error text, and
 * any other value shows the connection error text.
 */
package com.fennolio.citizen.screens.landlord.issuehistory

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

import kotlinx.android.synthetic.main.item_issue_history_error.view.*

class IssueHistoryErrorItem(mContext: Context, var type: Int) : BaseItem<Any>(mContext) {

    override fun onInitLayout(): Int {
        return R.layout.item_issue_history_error
    }

    override fun onBindView(view: View?) {
        when (type) {
            1 -> {
                view?.mTextViewError?.text = mContext.getString(R.string.no_information)
                view?.mTextViewError?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_date_range_dark, 0, 0)
            }
            2 -> {
                view?.mTextViewError?.text = mContext.getString(R.string.error_data)
                // Clears any compound drawable the view already had, such as the date icon set for
                // type 1.
                view?.mTextViewError?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            else -> {
                view?.mTextViewError?.text = mContext.getString(R.string.error_connect)
                view?.mTextViewError?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

}
