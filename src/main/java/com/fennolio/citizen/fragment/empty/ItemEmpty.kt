/*
 * The row's onBindView is empty, so the item_empty layout appears exactly as inflated, whatever
 * the list holds.
 */
package com.fennolio.citizen.fragment.empty

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

/**
 * List item showing the empty layout.
 */
class ItemEmpty(context: Context) : BaseItem<Any>(context) {

    override fun onInitLayout(): Int {
        return R.layout.item_empty
    }

    override fun onBindView(view: View?) {

    }
}
