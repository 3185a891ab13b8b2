/*
 * Lets the user choose a day on a calendar bounded below by today and above by an optional
 * deadline, and a time from a picker, then schedules a wake-up broadcast to AlarmReceiver carrying
 * the phone number and the news feed as JSON, and saves the reminder through PreferenceHelper.
 * mCalendar is the shared state: onSelectedDayChange writes its date, onTimeSet writes its hour
 * and minute, and setAlarmClock reads its millis. The book button acts only after onTimeSet has
 * set mIsSelectedTime, and mIsAllowBook decides whether the alarm is set. A screen-dim wake lock
 * is held from onInit until onDestroyView.
 */
package com.fennolio.citizen.screens.schedule

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.widget.CalendarView
import android.widget.TimePicker

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.dialog.manager.DialogManager
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.alarm.AlarmReceiver
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.support.Schedule
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_schedule.*

import java.util.Calendar
import java.util.Locale

class ScheduleFragment : BaseFragment(), View.OnClickListener,
    CalendarView.OnDateChangeListener, TimePickerDialog.OnTimeSetListener {

    /**
     * The pending alarm moment; it starts as the current time in onInit, so until a time is picked
     * its hour and minute are the current ones.
     */
    private var mCalendar: Calendar? = null
    private var mDeadline: String? = null
    /**
     * True only when the chosen moment was not in the past at the last check in onTimeSet or
     * onSelectedDayChange.
     */
    private var mIsAllowBook = false
    private var mIsSelectedTime = false
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null
    private var mTotalPaid: Double? = null
    private var mWakeLock: PowerManager.WakeLock? = null

    override fun getMFragmentLayout(): Int = R.layout.fragment_schedule

    companion object {
        /**
         * Shared by setAlarmClock and cancelAlarmClock; with the same receiver class and action,
         * both build matching PendingIntents, so the cancel call finds the earlier alarm.
         */
        const val REQUEST_CODE = 1
        var TAG: String = ScheduleFragment::class.java.simpleName!!

        fun newInstance(args: Bundle) : ScheduleFragment {
            val fragment = ScheduleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInit() {
        onInitTitle(getString(R.string.book_remind))

        mNewsFeed = arguments.getParcelable("news_feed")
        // Bundle.getDouble returns 0.0 when the key is missing, so mTotalPaid is never null here.
        mTotalPaid = arguments.getDouble("total_paid")
        mDeadline = arguments.getString("deadline")

        mTextViewMoneyTotal.text = DataHelper.formatNumber(mTotalPaid, Locale(PreferenceHelper.getLanguage(context)))
        mCalendarView.setOnDateChangeListener(this)
        mCalendar = Calendar.getInstance()

        // The comparison is case-sensitive, so only the exact manufacturer string "asus" gets the
        // fixed 300dp height and a minimum date one day earlier.
        if (Build.MANUFACTURER == "asus") {
            mCalendarView.layoutParams.height = DimensionHelper.convertDpToPixel(context, 300f).toInt()
            mCalendar?.add(Calendar.DAY_OF_MONTH, -1)
        }

        val startDate = mCalendar?.timeInMillis
        val endDate = mDeadline?.let {
            DateHelper.parseDate(it)?.time
        }

        // minDate is set before setDate, so the initial date already lies inside the allowed
        // range; a deadline that fails to parse leaves no maxDate.
        if (startDate != null) mCalendarView.minDate = mCalendar!!.timeInMillis
        if (startDate != null) mCalendarView.setDate(startDate, true, true)
        if (endDate != null) mCalendarView.maxDate = endDate

        // acquire wake lock
        val powerManager: PowerManager? = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
        mWakeLock = powerManager?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG)
        // Acquired with no timeout, so the lock stays held until onDestroyView releases it.
        mWakeLock?.acquire()

        mButtonBookRemind.setOnClickListener(this)
        mConstraintLayoutSelectHour.setOnClickListener(this)
    }

    override fun onDestroyView() {
        // The isHeld check avoids releasing a lock that was never acquired.
        if (mWakeLock?.isHeld == true) mWakeLock?.release()
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonBookRemind -> {
                if (!mIsSelectedTime) {
                    showMessageDialog(getString(R.string.schedule_time_no_selected), .75f, ScheduleFragment::class.java.simpleName)
                } else {
                    // Any alarm under the same PendingIntent is cancelled before the new one is
                    // set, and the screen closes afterwards.
                    if (mIsAllowBook) {
                        cancelAlarmClock()
                        setAlarmClock()
                        activity.onBackPressed()
                    } else if (!mIsAllowBook) {
                        showMessageDialog(getString(R.string.schedule_time_error), .75f, ScheduleFragment::class.java.simpleName)
                    }
                }
            }
            R.id.mConstraintLayoutSelectHour -> {
                // mIsSelectedTime and mIsAllowBook are decided only in onTimeSet, after the picker returns.
                DialogManager.showTimePicker(context, mCalendar!!.get(Calendar.HOUR_OF_DAY), mCalendar!!.get(Calendar.MINUTE), this)
            }
        }
    }

    private fun setAlarmClock() {
        val intent = Intent(activity, AlarmReceiver::class.java).apply {
            action = "schedule"
            putExtra("phone_number", PreferenceHelper.getPhoneNumber(context))
            putExtra("news_feed", Gson().toJson(mNewsFeed))
        }
        // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its identity but its
        // extras are replaced by these.
        val pendingIntent = PendingIntent.getBroadcast(activity, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager?.let {
            it.set(AlarmManager.RTC_WAKEUP, mCalendar!!.timeInMillis, pendingIntent)
        }

        // The refId is null when the feed or its data is missing; the time stored is the same
        // millis the alarm uses.
        PreferenceHelper.saveReminder(context, Schedule(mNewsFeed?.data?.refId, mCalendar!!.timeInMillis))
    }

    private fun cancelAlarmClock() {
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // No extras are needed, since extras do not count when intents are matched, so this still
        // matches the intent built in setAlarmClock.
        val intent = Intent(context, AlarmReceiver::class.java).apply { action = "schedule" }
        val pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pendingIntent)
    }

    /**
     * The selected day replaces the date in mCalendar and keeps any chosen hour and minute; month
     * is zero-based, as CalendarView passes it.
     */
    override fun onSelectedDayChange(view: CalendarView?, year: Int, month: Int, dayOfMonth: Int) {
        mCalendar = (mCalendar ?: Calendar.getInstance()).apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        // The past-time check is repeated only once a time exists: picking yesterday's date after
        // choosing 09:00 today sets mIsAllowBook to false.
        if (mIsSelectedTime) mIsAllowBook = System.currentTimeMillis() <= mCalendar!!.timeInMillis
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // With no calendar the flags stay unchanged.
        if (mCalendar == null) return

        mIsSelectedTime = true
        mCalendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
        mCalendar?.set(Calendar.MINUTE, minute)
        // Milliseconds are left as they were: picking 14:30 at 14:30:20 gives 14:30:00 plus some
        // millis, which is earlier than now, so it is refused.
        mCalendar?.set(Calendar.SECOND, 0)

        val currentDate = System.currentTimeMillis()
        if (currentDate > (mCalendar?.timeInMillis ?: 0L)) {
            showMessageDialog(getString(R.string.schedule_time_error), .75f, ScheduleFragment::class.java.simpleName)
            mIsAllowBook = false
        } else {
            mIsAllowBook = true
        }
    }
}
