/*
 * Builds a list row from item_communicate_group, the same layout GroupItem uses, and binds nothing
 * onto it in onBindView.
 */
package com.fennolio.citizen.fragment.communicate.personal

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class PersonalItem(mContext: Context) : BaseItem<Any>(mContext){
    override fun onInitLayout(): Int {
        return R.layout.item_communicate_group
    }

    override fun onBindView(view: View?) {

    }
}
