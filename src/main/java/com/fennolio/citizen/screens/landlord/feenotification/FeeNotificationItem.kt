/*
 * Binds one name and value row of the fee breakdown, taking both texts as ready-made spannables.
 * isTop and isLeft switch the mViewTop and mViewLeft views on or off, and isLeft also paints the
 * value gray.
 */
package com.fennolio.citizen.screens.landlord.feenotification

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class FeeNotificationItem(var context: Context
                          , var name: SpannableStringBuilder?
                          , var value: SpannableStringBuilder?
                          , private var isTop: Boolean
                          , private var isLeft: Boolean
)
    : BaseItem<Any>(context) {

    override fun onInitLayout(): Int {
        return R.layout.item_landlord_fee_notification
    }

    override fun onBindView(itemView: View?) {
        itemView?.findViewById<TextView>(R.id.mTextViewName)?.run {
            this.text = name
        }

        itemView?.findViewById<TextView>(R.id.mTextViewValue)?.run {
            this.text = value
        }

        // Both branches set visibility explicitly, so a reused row never keeps the top view from
        // an earlier bind.
        if (isTop) {
            itemView?.findViewById<View>(R.id.mViewTop)?.run {
                this.visibility = View.VISIBLE
            }
        } else if (!isTop) {
            itemView?.findViewById<View>(R.id.mViewTop)?.run {
                this.visibility = View.GONE
            }
        }

        if (isLeft) {
            // Context.getColor exists from API 23 (M); older devices read the color through
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(mContext.getColor(R.color.colorGray))
            } else {
                itemView?.findViewById<TextView>(R.id.mTextViewValue)?.setTextColor(mContext.resources.getColor(R.color.colorGray))
            }

            itemView?.findViewById<View>(R.id.mViewLeft)?.run {
                this.visibility = View.VISIBLE
            }
        } else if (!isLeft) {
            itemView?.findViewById<View>(R.id.mViewLeft)?.run {
                this.visibility = View.GONE
            }
        }
    }
}
