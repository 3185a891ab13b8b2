/*
 * Abstract list entry that pairs a Context with optional data; subclasses return an Int from
 * onInitLayout and fill a given view in onBindView.
 */
package com.fennolio.citizen.base.list

import android.content.Context
import android.view.View

abstract class BaseItem<T> {

    /**
     * Stays null when the one-argument constructor is used.
     */
    var mData: T? = null

    protected var mType: Int = 0

    var mContext: Context

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    constructor(mContext: Context, mData: T?) : this(mContext) {
        this.mData = mData
    }

    abstract fun onInitLayout(): Int

    abstract fun onBindView(view: View?)

}
