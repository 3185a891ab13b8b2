/*
 * A list row that only inflates the item_communicate_share layout. onBindView fills in nothing, so
 * the row shows the layout as defined.
 */
package com.fennolio.citizen.screens.personal.share

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class ShareItem(mContext: Context) : BaseItem<Any>(mContext) {
    override fun onBindView(view: View?) {
    }

    override fun onInitLayout(): Int {
        return R.layout.item_communicate_share
    }

}
