/*
 * Binds one row of the fee detail list from two prebuilt spannable strings, so whoever creates the
 * row does all the text formatting. The two flags only switch the divider views and the value
 * color, and the row does not handle clicks.
 */
package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

/**
 * One name/value row of the fee detail. isHeader shows the top divider; isBody shows the left divider
 * and grays the value text.
 */
class FeeNotificationItem(var context: Context, var header: SpannableStringBuilder?, var body: SpannableStringBuilder?, private var isHeader: Boolean, private var isBody: Boolean) : BaseItem<Any>(context) {

    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mTextViewName)?.text = header
        itemView?.findViewById<TextView>(R.id.mTextViewValue)?.text = body

        if (isHeader)
            itemView?.findViewById<View>(R.id.mViewTop)?.visibility = View.VISIBLE
        else
            itemView?.findViewById<View>(R.id.mViewTop)?.visibility = View.GONE

        // Gray is applied only when isBody is true. Otherwise setTextColor is not called and the
        // value keeps the color it already has.
        if (isBody) {
            // Context.getColor exists from API 23 (M) onward. Older versions use the deprecated
            // Resources.getColor, which resolves the same color resource.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(mContext.getColor(R.color.colorGray))
            else
                itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(mContext.resources.getColor(R.color.colorGray))
            itemView?.findViewById<View>(R.id.mViewLeft)?.visibility = View.VISIBLE
        } else
            itemView?.findViewById<View>(R.id.mViewLeft)?.visibility = View.GONE
    }

    override fun onInitLayout(): Int = R.layout.item_fee_notification

}
