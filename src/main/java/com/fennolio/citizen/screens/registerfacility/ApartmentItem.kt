/*
 * Shows one apartment as a selectable text row and reports taps through shared live data. Each
 * bind sets the label from the apartment title and sets the background from the Selected flag. A
 * tap puts this item's Selected value into the callback, so whoever observes it learns which row
 * was chosen.
 */
package com.fennolio.citizen.screens.registerfacility

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.ApartmentResult
import com.fennolio.citizen.services.support.Selected

class ApartmentItem constructor(mContext: Context, var selected: Selected?,
                                var callback: MutableLiveData<Selected>):
    BaseItem<Any>(mContext), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_category

    override fun onBindView(view: View?) {
        view?.setOnClickListener(this)
        (view as TextView).text = DataHelper.initText((selected?.data as ApartmentResult.Apartments).apartment?.title)
        // When the flag is null, neither branch runs and the background keeps whatever it had
        // before.
        selected?.selected?.let { isSelected ->
            if(isSelected) {
                // Context.getColor(int) exists only from API 23 (M), so older devices look the
                // colour up through Resources instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    view.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
                else
                    view.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }else if(!isSelected){
                view.setBackgroundResource(R.drawable.bg_item_category_selector)
            }
        }
    }

    override fun onClick(v: View?) {
        // Setting value delivers this item's Selected, including its data, to every active
        // observer of the shared callback.
        callback.value = selected
    }

}
