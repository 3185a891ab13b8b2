/*
 * Renders one room as a selectable category row. The title comes from the Room inside the Selected
 * wrapper, and the background shows the selected flag. A tap hands that same Selected back through
 * Callback.
 */
package com.fennolio.citizen.screens.police.issue

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.LandLordRoomsResult
import com.fennolio.citizen.services.support.Selected

class RoomsItem(mContext: Context, var selected: Selected, var callback: Callback) : BaseItem<Any>(mContext), View.OnClickListener {
    interface Callback{
        fun onTapItem(value: Selected)
    }
    override fun onClick(v: View?) {
        this.callback.onTapItem(this.selected)
    }

    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    override fun onBindView(view: View?) {
        view?.setOnClickListener(this)
        (view as TextView).text = DataHelper.initText((this.selected.data as LandLordRoomsResult.Room).title)
        val selected = this.selected.selected
        if (selected){
            // Context.getColor exists only from API 23, so older devices read the same color
            // through Resources instead.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                view.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            }else{
                view.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
        }else if (!selected){
            view.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

}
