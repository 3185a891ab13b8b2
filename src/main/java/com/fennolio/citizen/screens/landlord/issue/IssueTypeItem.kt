/*
 * Renders one issue category as a tappable chip, using the same item_category layout and highlight
 * colours as the house chips. The wrapper's data must be a Category. A tap returns the Selected
 * wrapper to the Callback, which decides the selection.
 */
package com.fennolio.citizen.screens.landlord.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.support.Category
import com.fennolio.citizen.services.support.Selected

/**
 * Only the context is handed to BaseItem, and the wrapper is kept in issueType.
 */
class IssueTypeItem(mContext: Context, var issueType: Selected, var callback: Callback) : BaseItem<Any>(mContext), View.OnClickListener {

    override fun onBindView(view: View?) {
        view?.setOnClickListener(this)

        // The root of item_category must be a TextView, otherwise this cast throws.
        val houses = view as TextView
        houses.text = DataHelper.initText((issueType?.data as Category).name)

        if (issueType.selected) {
            // Context.getColor(int) exists only from API 23, so older devices read the colour
            // through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                houses.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected));
            } else {
                houses.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected));
            }
        } else if(!issueType.selected) {
            houses.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    override fun onClick(p0: View?) {
        callback.onTapItem(issueType)
    }

    interface Callback {
        fun onTapItem(value: Selected)
   }
}
