/*
 * Indicator cell for the introduction pager. Binding enables its button only while the shared
 * Selected flag is true, so the fragment toggles that flag and then rebinds the cell.
 */
package com.fennolio.citizen.screens.companyintroduce

import android.content.Context
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.support.Selected
import kotlinx.android.synthetic.main.item_company_introduce.view.*

class CompanyIntroduceItem(
        mContext: Context,
        var item: Selected?
) : BaseItem<Any>(mContext, item) {
    override fun onBindView(view: View?) {
        view?.run {
            // This throws if item is null.
            mButton?.isEnabled = item!!.selected
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.item_company_introduce
    }
}
