/*
 * Renders one selectable building entry: the row shows the building field of the
 * BuildingsResult.BuildingItem in selected.data and highlights itself when selected.selected is
 * true. A click hands the Selected wrapper to the Callback without touching its flag, so the
 * highlight depends on a later rebind with new state.
 */
package com.fennolio.citizen.screens.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.BuildingsResult
import com.fennolio.citizen.services.support.Selected

class BuildingsItem(mContext: Context, var selected: Selected, var callback: Callback) :
    BaseItem<Any>(mContext), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_category

    override fun onBindView(view: View?) {
        // The whole row is the click target; the casts below require a TextView root and a
        // BuildingsResult.BuildingItem in selected.data, or they throw ClassCastException.
        view?.setOnClickListener(this)

        (view as TextView).text = DataHelper
            .initText((selected.data as BuildingsResult.BuildingItem).building)

        val isSelected = selected.selected

        if (isSelected) {
            // Context.getColor needs API 23; below that the Resources variant gives the same
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            } else {
                view.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
        } else {
            // Setting the drawable back clears a flat colour left by an earlier selected bind.
            view.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onClick(v: View?) {
        callback.onTapItem(selected)
    }

    interface Callback {
        fun onTapItem(value: Selected)
    }
}
