/*
 * Binds one timeline row for a maintenance entry. The previous entry, passed in by the fragment,
 * decides whether the date column and circle are shown. The first row, and any row starting on a
 * different calendar day from the row above, shows them with the date as dd/MM and the day name. A
 * row on the same day hides them with INVISIBLE, so the column still takes its space. The row then
 * fills in the title, the joined building titles, the start time and the status label.
 */
package com.fennolio.citizen.screens.schedulemaintenance

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.ScheduleMaintenanceResult

import kotlinx.android.synthetic.main.item_schedule_maintenance.view.*

import java.util.Calendar

class ScheduleMaintenanceItem(
        var context: Context,
        var prev: ScheduleMaintenanceResult.ScheduleMaintenance?,
        var data: ScheduleMaintenanceResult.ScheduleMaintenance?
) : BaseItem<Any>(context, data) {
    override fun onInitLayout(): Int {
        return R.layout.item_schedule_maintenance
    }

    override fun onBindView(mView: View?) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = DateHelper.parseDate(data?.start, false)
        if (prev == null) {
            mView?.mConstraintLayoutDate?.visibility = View.VISIBLE
            mView?.mViewCircle?.visibility = View.VISIBLE
            mView?.mTextViewDate?.text = DateHelper.parseDate(calendar.time, "dd/MM", false)
            mView?.mTextViewDay?.text = DateHelper.parseDay(calendar.time)
        } else {
            val timer: Calendar = Calendar.getInstance()
            timer.time = DateHelper.parseDate(prev?.start, false)
            // Only year, month and day are compared, so two entries on the same day at different
            // hours fall into one date group.
            if (timer.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                timer.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                timer.get(Calendar.DATE) == calendar.get(Calendar.DATE)
            ) {
                mView?.mConstraintLayoutDate?.visibility = View.INVISIBLE
                mView?.mViewCircle?.visibility = View.INVISIBLE
            } else {
                mView?.mConstraintLayoutDate?.visibility = View.VISIBLE
                mView?.mViewCircle?.visibility = View.VISIBLE
                mView?.mTextViewDate?.text = DateHelper.parseDate(calendar.time, "dd/MM", false)
                mView?.mTextViewDay?.text = DateHelper.parseDay(calendar.time)
            }
        }
        mView?.mTextViewTitle?.text = DataHelper.initText(data?.event?.title)
        var quarter = ""
        // Building titles are joined with " - ", skipping null buildings and null titles. For
        // example, titles A, null, B give "A - B", and no buildings leave the text empty.
        data?.event?.building?.forEach {
            val title = it?.title ?: return@forEach
            quarter = if (TextUtils.isEmpty(quarter)) {
                // The first building title that is present.
                title
            } else {
                quarter + " - " + title
            }
        }
        mView?.mTextViewQuarter?.text = quarter
        mView?.mTextViewTime?.text = DateHelper.parseDate(data?.start, "HH:mm", true)
        // The status passes through DataHelper.initNumber and is parsed as an integer. Only the
        // value 2 shows the status label; any other value hides it with GONE.
        if (Integer.parseInt(DataHelper.initNumber(data?.status)) == 2) {
            mView?.mTextViewStatus?.visibility = View.VISIBLE
        } else {
            mView?.mTextViewStatus?.visibility = View.GONE
        }
    }
}
