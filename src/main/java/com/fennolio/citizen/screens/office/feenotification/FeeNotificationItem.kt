/*
 * Binds one fee table row: the name and value texts, the two border views chosen by isLine and
 * isBold, and the text colors. Each flag sets its view in both branches, so the row's look depends
 * only on this item's arguments.
 */
package com.fennolio.citizen.screens.office.feenotification

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

/**
 * One name/value row of the fee table; isLine and isBold show the border views, and textColor is a
 * color resource id or -1 for black.
 */
class FeeNotificationItem(
        var context: Context,
        var name: SpannableStringBuilder?,
        var value: SpannableStringBuilder?,
        private var isLine: Boolean,
        private var isBold: Boolean,
        private var textColor: Int
) : BaseItem<Any>(context) {
    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mTextViewName)?.text = name
        itemView?.findViewById<TextView>(R.id.mTextViewValue)?.text = value

        if (isLine)
            itemView?.findViewById<View>(R.id.mViewTop)?.visibility = View.VISIBLE
        else if (!isLine)
            itemView?.findViewById<View>(R.id.mViewTop)?.visibility = View.GONE

        // Here isBold only grays the value text and shows the left border; the typeface is left as
        // the layout sets it.
        if (isBold)
        {
            // Context.getColor needs API 23, so older devices go through Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(mContext.getColor(R.color.colorGray))
            } else {
                itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(mContext.resources.getColor(R.color.colorGray))
            }
            itemView?.findViewById<View>(R.id.mViewLeft)?.visibility = View.VISIBLE
        }
        else if (!isBold) {
            itemView?.findViewById<View>(R.id.mViewLeft)?.visibility = View.GONE
        }

        // A value of -1 means no color; any other textColor must be a color resource id, which
        // ContextCompat.getColor resolves. This step runs after the isBold one and sets both texts
        // each time, so it decides the value text's final color for every textColor, -1 included.
        if (textColor != -1) {
            itemView?.findViewById<TextView>(R.id.mTextViewName)?.setTextColor(ContextCompat.getColor(context, textColor))
            itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(ContextCompat.getColor(context, textColor))
        } else {
            itemView?.findViewById<TextView>(R.id.mTextViewName)?.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        }
    }

    override
    fun onInitLayout(): Int {
        return R.layout.item_office_fee_notification
    }

}
