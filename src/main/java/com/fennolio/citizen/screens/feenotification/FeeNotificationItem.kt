package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

/**
 * One name/value row of the fee detail. isTop shows the top divider; isLeft shows the left divider
 * and grays the value text.
 */
class FeeNotificationItem(var context: Context, var name: SpannableStringBuilder?, var value: SpannableStringBuilder?, private var isTop: Boolean, private var isLeft: Boolean) : BaseItem<Any>(context) {

    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mTextViewName)?.text = name
        itemView?.findViewById<TextView>(R.id.mTextViewValue)?.text = value

        if (isTop)
            itemView?.findViewById<View>(R.id.mViewTop)?.visibility = View.VISIBLE
        else
            itemView?.findViewById<View>(R.id.mViewTop)?.visibility = View.GONE

        if (isLeft) {
            // Context.getColor exists only from API 23 (M); older versions use Resources.getColor.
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
