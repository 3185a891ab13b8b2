/*
 * Renders one room as a tappable text row, showing the room's title from the Selected wrapper and
 * a background that reflects its selected flag. A tap hands the same Selected object to the
 * Callback, so the owner decides how selection changes and the item never flips the flag itself.
 */
package com.fennolio.citizen.screens.landlord.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.LandLordRoomsResult
import com.fennolio.citizen.services.support.Selected

class RoomsItem(mContext : Context, var selected: Selected, var callback: Callback) : BaseItem<Any>(mContext), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    override fun onBindView(view: View?) {
        // Each bind replaces any listener already set on the view with this item.
        view?.setOnClickListener(this)
        (view as TextView).text = DataHelper.initText((selected.data as LandLordRoomsResult.Room).title)
        if (selected.selected) {
            // Context.getColor exists from API 23, and older releases use the Resources overload
            // for the same colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                view.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            else
                view.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
        } else {
            // Unselected rows use the selector drawable instead of a flat colour.
            view.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onClick(v: View?) {
        callback.onTapItem(selected)
    }

    interface Callback {
        fun onTapItem(value : Selected)
    }
}
