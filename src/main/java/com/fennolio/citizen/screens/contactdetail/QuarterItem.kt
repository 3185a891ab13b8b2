/*
 * Renders one quarter as a tappable text row whose background shows whether it is selected, and
 * posts its Selected wrapper to a shared LiveData when tapped.
 */
package com.fennolio.citizen.screens.contactdetail

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.result.QuarterResult
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.item_category.view.*

class QuarterItem(mContext: Context, var selected: Selected?, var callback: MutableLiveData<Selected>) : BaseItem<Any>(mContext), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.item_category
    }

    // selected.data must hold a QuarterResult and the root view must be a TextView, or the casts
    // here throw.
    override fun onBindView(view: View?) {
        view?.mTextViewCategory?.setOnClickListener(this)
        (view as TextView).text = DataHelper.initText((selected?.data as QuarterResult).title)
        // A null flag leaves whatever background the view already had.
        when (selected?.selected) {
            true -> {
                // Context.getColor exists only from API 23, so older releases use the Resources
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBackgroundColor(mContext.getColor(R.color.colorCategorySelected))
                } else {
                    view.setBackgroundColor(mContext.resources.getColor(R.color.colorCategorySelected))
                }
            }
            false -> {
                view.setBackgroundResource(R.drawable.bg_item_category_selector)
            }
            null -> {}
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextViewCategory -> {
                // The whole Selected object is posted, so observers get both the quarter and its
                // flag.
                callback.value = selected
            }
        }
    }
}
