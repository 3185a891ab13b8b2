/*
 * A list row for picking a landlord house. It shows the house title from the wrapped Selected
 * value and picks the row background from its selected flag. A tap hands that same Selected
 * instance to the Callback.
 */
package com.fennolio.citizen.screens.police.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.LandLordHousesResult
import com.fennolio.citizen.services.support.Selected

class HousesItem(mContext: Context, var selected: Selected?, var callback: Callback) : BaseItem<Any>(mContext, selected), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    override fun onBindView(itemView: View?) {
        itemView?.setOnClickListener(this)
        // These casts throw unless the row layout's root is a TextView and selected.data is a
        // LandLordHousesResult.House.
        var house = itemView as TextView
        house.text = DataHelper.initText((selected?.data as LandLordHousesResult.House).title)
        val isSelected = selected?.selected
        if (isSelected == true) {
            // Context.getColor exists from API 23; older versions go through Resources.getColor.
            if(Build.VERSION.SDK_INT >=23) {
                itemView.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            }else{
                itemView.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
        } else if (isSelected == false) {
            house.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onClick(view: View?) {
        callback.onTapItem(selected)
    }

    interface Callback {
        fun onTapItem(value: Selected?)
    }
}
