/*
 * Shows one list row with a single message in mTextViewError, picking the text and the top icon
 * from the type given at construction.
 */
package com.fennolio.citizen.fragment.newsfeed

import android.content.Context
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class NewsFeedErrorItem(mContext: Context, var type: Int): BaseItem<Any>(mContext) {
    override fun onInitLayout(): Int {
        return R.layout.item_news_feed_error
    }

    override fun onBindView(view: View?) {
        // Type 1 shows no_information with a drawable above the text. Type 2 shows error_data, and
        // any other value falls back to error_connect. Both of those clear every compound
        // drawable, so an icon set earlier on the same view does not stay.
        when (type) {
            1 -> {
                view?.findViewById<TextView>(R.id.mTextViewError)?.text = mContext.getString(R.string.no_information)
                view?.findViewById<TextView>(R.id.mTextViewError)?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_date_range_dark, 0, 0)
            }

            2 -> {
                view?.findViewById<TextView>(R.id.mTextViewError)?.text = mContext.getString(R.string.error_data)
                view?.findViewById<TextView>(R.id.mTextViewError)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            else -> {
                view?.findViewById<TextView>(R.id.mTextViewError)?.text = mContext.getString(R.string.error_connect)
                view?.findViewById<TextView>(R.id.mTextViewError)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}
