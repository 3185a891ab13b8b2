/*
 * Binds one block entry, wrapped in a Selected, into a TextView row and marks its chosen state
 * with the background. A tap reposts that same Selected object, with its current flag, to the
 * shared LiveData.
 */
package com.fennolio.citizen.screens.facilities

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.BlockResult
import com.fennolio.citizen.services.support.Selected

class QuarterItem(
    mContext: Context,
    var selected: Selected?,
    var callback: MutableLiveData<Selected>
) :
    BaseItem<Any>(mContext), View.OnClickListener {
    override fun onBindView(view: View?) {
        view?.setOnClickListener(this)

        // With no Selected, the click listener is still attached but the text and background stay
        // unchanged, and a tap posts null.
        this.selected ?: return

        (view as TextView).text = DataHelper.initText((this.selected?.data as BlockResult).title)

        // true gives a solid color and false the selector drawable; a null flag leaves the
        // background as it was.
        if (this.selected?.selected == true) {
            /* selected */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Context.getColor exists from API 23; older versions use the deprecated
                // Resources.getColor.
                view.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
            } else {
                @Suppress("DEPRECATION")
                view.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
            }
        } else if (this.selected?.selected == false) {
            /* unselected */
            view.setBackgroundResource(R.drawable.bg_item_category_selector)
        }
    }

    override fun onClick(v: View?) {
        this.callback.value = this.selected
    }

    override fun onInitLayout(): Int = R.layout.item_category
}
