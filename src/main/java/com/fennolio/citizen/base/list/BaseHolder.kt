/*
 * Wraps a row view as a plain RecyclerView holder with no extra state.
 */
package com.fennolio.citizen.base.list

import android.support.v7.widget.RecyclerView
import android.view.View

class BaseHolder : RecyclerView.ViewHolder {

    constructor(view: View) : super(view)


}
