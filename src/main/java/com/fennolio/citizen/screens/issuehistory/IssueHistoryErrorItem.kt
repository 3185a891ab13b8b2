/*
 * An error row for the issue history list: its type picks the message, and only the "no
 * information" case adds a top icon.
 */
package com.fennolio.citizen.screens.issuehistory

import android.content.Context
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

/**
 * Because type is a var, a change shows up only when the row is bound again.
 */
class IssueHistoryErrorItem(mContext: Context, var type: Int) : BaseItem<Any>(mContext) {

    override fun onBindView(view: View?) {

        // 1: no information, 2: data error, anything else: connection error
        when (type) {
            // Type 1 places the date icon above the text.
            1 -> {
                view?.findViewById<TextView>(R.id.mTextViewError)?.text =
                    mContext.getString(R.string.no_information)
                view?.findViewById<TextView>(R.id.mTextViewError)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_date_range_dark, 0, 0)
            }

            2 -> {
                view?.findViewById<TextView>(R.id.mTextViewError)?.text =
                    mContext.getString(R.string.error_data)
                // Passing 0 for every side removes any compound drawable, so types other than 1
                // show text only. This also clears an icon set by an earlier type 1 bind of the
                // same view.
                view?.findViewById<TextView>(R.id.mTextViewError)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            else -> {
                // Any type other than 1 or 2, including 0 or negative values, shows the connection
                // error.
                view?.findViewById<TextView>(R.id.mTextViewError)?.text =
                    mContext.getString(R.string.error_connect)
                view?.findViewById<TextView>(R.id.mTextViewError)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

    }

    override fun onInitLayout(): Int {
        return R.layout.item_issue_history_error
    }

}
