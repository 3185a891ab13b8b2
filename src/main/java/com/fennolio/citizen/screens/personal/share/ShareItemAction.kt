/*
 * A list row that only inflates item_communicate_share_action. onBindView sets no data or
 * listeners, so the layout is shown as defined.
 */
package com.fennolio.citizen.screens.personal.share

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class ShareItemAction(mContext: Context) : BaseItem<Any>(mContext) {
    override fun onBindView(view: View?) {
    }

    override fun onInitLayout(): Int {
        return R.layout.item_communicate_share_action
    }

}
