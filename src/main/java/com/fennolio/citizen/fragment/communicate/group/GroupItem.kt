/*
 * Builds a list row from item_communicate_group and leaves onBindView empty, so the row shows only
 * the layout's static content.
 */
package com.fennolio.citizen.fragment.communicate.group

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class GroupItem(mContext: Context) : BaseItem<Any>(mContext){
    override fun onInitLayout(): Int {
        return R.layout.item_communicate_group
    }

    override fun onBindView(view: View?) {

    }
}
