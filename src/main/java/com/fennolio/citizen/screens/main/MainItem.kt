/*
 * Binds one filter-category row of a list: it unwraps the FilterResult.Filter held in the Selected
 * item, shows its title, picks an icon from its type string and paints the background from the
 * selected flag. Taps on the title or the whole ConstraintLayout both reach onClick, which hands
 * the same Selected back through Callback, so the receiver decides what selecting a category
 * means. onInitLayout supplies the row layout that onBindView then fills.
 */
package com.fennolio.citizen.screens.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.result.FilterResult
import com.fennolio.citizen.services.support.Selected

class MainItem(mContext: Context, data: Selected?, var callback: Callback): BaseItem<Selected>(mContext, data), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_main_category

    @SuppressLint("NewApi")
    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewCategory)?.let {
            val filter = mData?.data as FilterResult.Filter
            it.text = filter.title
        }

        val filter = mData?.data as FilterResult.Filter
        // Types are matched as exact strings; an empty type maps to the "all" icon, and any
        // unlisted type sets no icon, so the ImageView keeps whatever it already shows.
        when(filter.type) {
            "" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
                    it.setImageResource(R.drawable.ic_filter_all)
                }
            }
            "receipt" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
                    it.setImageResource(R.drawable.ic_filter_receipt)
                }
            }
            "issue" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
                    it.setImageResource(R.drawable.ic_filter_issue)
                }
            }
            "notification" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
                    it.setImageResource(R.drawable.ic_filter_notification)
                }
            }
            "bill/invoice" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
                    it.setImageResource(R.drawable.ic_filter_fee_notification)
                }
            }
            "police" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
                    it.setImageResource(R.drawable.ic_police_filter)
                }
            }
        }

        // Both views share this one listener, so a tap on either reports the same item.
        view?.findViewById<TextView>(R.id.mTextViewCategory)?.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayout)?.setOnClickListener(this)

        // selected is read as a nullable Boolean: true paints the selected color, false restores
        // the selector drawable, and null leaves the background as it is.
        val isSelect = mData?.selected
        if (isSelect == true) {
            // Context.getColor exists only from API 23 (M), which is why NewApi is suppressed
            // above; older devices go through Resources.getColor instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view?.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            } else {
                view?.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
        } else if (isSelect == false) {
            view?.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onClick(view: View?) {
        callback.onTapCategory(mData)
    }

    interface Callback {
        fun onTapCategory(value: Selected?)
    }
}
