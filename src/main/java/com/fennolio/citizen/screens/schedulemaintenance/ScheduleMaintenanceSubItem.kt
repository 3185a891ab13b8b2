/*
 * A list item that inflates the schedule-maintenance header layout and binds nothing to it; the
 * passed context is kept in a public field.
 */
package com.fennolio.citizen.screens.schedulemaintenance

import android.content.Context
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class ScheduleMaintenanceSubItem(context: Context) : BaseItem<Any?>(context) {
    var context: Context
    override fun onInitLayout(): Int {
        return R.layout.header_schedule_maintenance
    }

    override fun onBindView(view: View?) {}

    init {
        this.context = context
    }
}
