/*
 * Acts as one list row that inflates item_communicate_around and passes taps on its
 * mConstraintLayoutItem container to the owner through Callback.onTapItem.
 */
package com.fennolio.citizen.fragment.communicate.around

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class AroundItem(mContext: Context, var callback: Callback): BaseItem<Any>(mContext), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.item_communicate_around
    }

    override fun onBindView(view: View?) {
        // The ?. chain means a null view, or a layout without that id, leaves the row with no
        // listener, and taps are then ignored.
        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutItem)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        callback.onTapItem()
    }

    interface Callback {
        fun onTapItem()
    }
}
