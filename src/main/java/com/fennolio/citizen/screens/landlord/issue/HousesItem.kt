/*
 * Renders one house as a tappable category chip, and the root of the layout is the TextView
 * itself. A selected house gets a solid highlight colour, and an unselected one gets a selector
 * drawable. A tap hands the Selected wrapper back to the Callback, which decides how selection
 * changes.
 */
package com.fennolio.citizen.screens.landlord.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.support.Selected

/**
 * The whole Selected wrapper is passed to BaseItem and returned on tap.
 */
class HousesItem(mContext: Context, var selected: Selected?, var callback: Callback) : BaseItem<Any>(mContext, selected), View.OnClickListener {

    override fun onBindView(view: View?) {
        view?.setOnClickListener(this)

        // This cast requires the root of item_category to be a TextView, otherwise it throws
        // ClassCastException.
        val houses = view as TextView
        // The wrapper's data must be a LandLordHousesResult.House, otherwise the cast throws.
        houses.text = DataHelper.initText((selected?.data as LandLordHousesResult.House).title)

        if (selected?.selected == true) {
           // Context.getColor(int) exists only from API 23, so older devices read the colour
           // through Resources.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               houses.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected));
           } else {
               houses.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected));
           }
        } else if(selected?.selected == false) {
            houses.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    override fun onClick(p0: View?) {
        callback.onTapItem(selected)
    }

    interface Callback {
        fun onTapItem(value: Selected?)
    }
}
