/*
 * A list header row with a date button that drives the date filter. Binding sets the button label
 * and a fresh Calendar at the current time. A tap opens the activity's date picker at that
 * calendar's day. A picked date is stored back in the calendar, published to the callback in
 * yyyy-MM-dd form, and shown on the button in dd/MM/yyyy form.
 */
package com.fennolio.citizen.screens.schedulemaintenance

import android.app.DatePickerDialog
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.DatePicker

import com.fennolio.citizen.R
import com.fennolio.citizen.base.activity.SuperActivity
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DateHelper

import kotlinx.android.synthetic.main.header_schedule_maintenance.view.*

import java.util.Calendar

class ScheduleMaintenanceHeader(
        var context: Context,
        var callback: MutableLiveData<String?>
) : BaseItem<Any>(context), View.OnClickListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {
    var buttonDate: Button? = null
    var calendar: Calendar? = null

    override fun onInitLayout(): Int {
        return R.layout.header_schedule_maintenance
    }

    override fun onBindView(mView: View?) {
        mView?.mButtonDate?.text = context.getString(R.string.select_date)
        mView?.mButtonDate?.setOnClickListener(this)

        buttonDate = mView?.mButtonDate
        calendar = Calendar.getInstance()
    }

    /**
     * The context must be a SuperActivity or this cast throws. Because the calendar keeps the last
     * picked day, the picker reopens on it.
     */
    override fun onClick(v: View?) {
        (context as SuperActivity).showDatePickerDialog(calendar?.get(Calendar.YEAR)!!, calendar?.get(Calendar.MONTH)!!, calendar?.get(Calendar.DATE)!!, this, this)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero based, like Calendar.MONTH, so it is stored without
        // adjustment.
        calendar?.set(Calendar.YEAR, year)
        calendar?.set(Calendar.MONTH, month)
        calendar?.set(Calendar.DATE, dayOfMonth)

        // Setting the value notifies the fragment's observer, which sends a new request for this
        // day.
        callback.value = DateHelper.parseDate(calendar?.time, "yyyy-MM-dd", false)
        buttonDate?.text = DateHelper.parseDate(calendar?.time, "dd/MM/yyyy", false)
    }

    /**
     * Cancelling leaves the calendar, the button text and the callback unchanged.
     */
    override fun onCancel(dialog: DialogInterface?) {

    }
}
