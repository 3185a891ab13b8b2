/*
 * Lets the user pick a day and a time for a payment reminder and sets it as a broadcast alarm to
 * AlarmReceiver. onInit reads the bill and news feed from the arguments, limits the calendar to
 * dates from today up to the bill's payment deadline, and holds a dim-screen wake lock until
 * onDestroyView. The day and time callbacks write into the shared mCalendar and update two flags.
 * The book button schedules only when a time was picked and the chosen moment is not in the past.
 * Booking cancels the earlier alarm, sets the new one, saves it in preferences and leaves the
 * screen.
 */
package com.fennolio.citizen.screens.landlord.schedule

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
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.support.Schedule
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_schedule.view.*

import java.util.Calendar
import java.util.Locale

class ScheduleFragment : BaseFragment(), View.OnClickListener, CalendarView.OnDateChangeListener, TimePickerDialog.OnTimeSetListener {

    companion object {
        const val REQUEST_CODE = 1
        var TAG: String = ScheduleFragment::class.java.simpleName

        fun newInstance(args: Bundle): ScheduleFragment {
            val fragment = ScheduleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mLandLordBillResult: LandLordBillResult? = null

    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    private var mWakeLock: PowerManager.WakeLock? = null

    private var mPendingIntent: PendingIntent? = null

    private var mAlarmManager: AlarmManager? = null

    /**
     * Holds the chosen reminder moment. It starts as the current time in onInit, and the day and
     * time callbacks overwrite its fields.
     */
    private var mCalendar: Calendar? = null

    /**
     * True only when the chosen moment was not earlier than the current time at the last check.
     * onTimeSet recomputes it, and so does onSelectedDayChange once a time has been set.
     */
    private var mIsAllowBook: Boolean = false

    /**
     * Set by onTimeSet and never cleared, so changing the day alone cannot make booking possible.
     */
    private var mIsSelectedTime: Boolean = false

    override fun onInit() {
        onInitTitle(getString(R.string.book_remind))

        // Both arguments are read with !!, so the fragment needs a Bundle. ScheduleActivity
        // finishes before creating the fragment when extras are missing.
        mNewsFeed = arguments!!.getParcelable("news_feed")
        mLandLordBillResult = arguments!!.getParcelable("data")

        view!!.mTextViewMoneyTotal.text = DataHelper.formatNumber(mLandLordBillResult?.totalPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(context!!)))

        view!!.mCalendarView.setOnDateChangeListener(this)

        mCalendar = Calendar.getInstance()

        // Asus devices get a taller calendar and start one day earlier
        if (Build.MANUFACTURER == "asus") {
            view!!.mCalendarView.layoutParams.height = DimensionHelper.convertDpToPixel(context!!, 300F).toInt()
            mCalendar?.add(Calendar.DATE, -1)
        }

        // fromDate is always present here because mCalendar was just created. toDate stays null
        // when the deadline does not parse, which leaves the calendar without an upper bound.
        val fromDate = mCalendar?.timeInMillis
        val toDate = DateHelper.parseDate(mLandLordBillResult?.paymentDeadline)?.time

        if (fromDate != null) {
            view!!.mCalendarView.minDate = mCalendar!!.timeInMillis
            view!!.mCalendarView.setDate(fromDate, true, true)
        }

        if (toDate != null) {
            view!!.mCalendarView.maxDate = toDate
        }

        val powerManager = activity!!.getSystemService(Context.POWER_SERVICE) as PowerManager?
        mWakeLock = powerManager?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG)
        // Acquired with no timeout, so the screen stays at least dim for as long as this view
        // exists; onDestroyView releases it.
        mWakeLock?.acquire()

        view!!.mButtonBookRemind.setOnClickListener(this)
        view!!.mConstraintLayoutSelectHour.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mButtonBookRemind ->
                if (!mIsSelectedTime) {
                    // Booking needs a picked time first, because picking a day alone leaves
                    // mIsSelectedTime false.
                    showMessageDialog(
                        getString(R.string.schedule_time_no_selected),
                        0.75F,
                        ScheduleFragment::class.java.simpleName
                    )
                } else {
                    if (mIsAllowBook) {
                        // Cancelling first replaces any reminder set earlier with the same request
                        // code.
                        cancelAlarmClock()
                        setAlarmClock()
                        activity!!.onBackPressed()
                    } else if (!mIsAllowBook) {
                        showMessageDialog(getString(R.string.schedule_time_error), 0.75F, ScheduleFragment::class.java.simpleName)
                    }
                }
            R.id.mConstraintLayoutSelectHour -> {
                // The picker opens at the hour and minute stored in mCalendar, which is the time
                // onInit ran until a time is chosen.
                DialogManager.showTimePicker(context!!, mCalendar!!.get(Calendar.HOUR_OF_DAY), mCalendar!!.get(Calendar.MINUTE), this)
            }
        }
    }

    private fun setAlarmClock() {
        // The news feed is sent as a JSON string along with the stored phone number, so the
        // receiver gets both when the alarm fires.
        val intent = Intent(activity!!, AlarmReceiver::class.java)
        intent.action = "schedule"
        intent.putExtra("phone_number", PreferenceHelper.getPhoneNumber(context!!))
        intent.putExtra("news_feed", Gson().toJson(mNewsFeed))
        mPendingIntent = PendingIntent.getBroadcast(activity!!, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mAlarmManager = activity!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        mAlarmManager?.set(AlarmManager.RTC_WAKEUP, mCalendar!!.timeInMillis, mPendingIntent)
        // The reminder is stored as the feed's refId together with the alarm time in milliseconds.
        PreferenceHelper.saveReminder(context!!, Schedule(mNewsFeed?.data?.refId, mCalendar!!.timeInMillis))
    }

    private fun cancelAlarmClock() {
        val alarmManager = activity!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // This intent has the same target class, action and request code as the one in
        // setAlarmClock. Extras do not count when pending intents are matched, so this finds that
        // alarm.
        val intent = Intent(context, AlarmReceiver::class.java).apply { action = "schedule" }
        val pending = PendingIntent.getBroadcast(context!!, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pending)
    }

    override fun onSelectedDayChange(view: CalendarView?, year: Int, month: Int, dayOfMonth: Int) {
        // The selected day replaces the date in mCalendar and keeps any chosen hour and minute.
        mCalendar = mCalendar ?: Calendar.getInstance()
        mCalendar?.set(Calendar.YEAR, year)
        mCalendar?.set(Calendar.MONTH, month)
        mCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // Example: with 09:00 chosen, picking today when it is already 10:00 turns booking off,
        // while picking tomorrow turns it on.
        if (mIsSelectedTime) mIsAllowBook = System.currentTimeMillis() <= mCalendar!!.timeInMillis
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // mCalendar is created in onInit, so this guard matters only if the picker answers before
        // that.
        if (mCalendar == null) {
            return
        }

        mIsSelectedTime = true
        mCalendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
        mCalendar?.set(Calendar.MINUTE, minute)

        val currentTime: Long = System.currentTimeMillis()

        // Example: at 14:30, choosing 14:00 on today's date shows the error and blocks booking,
        // while choosing 15:00 allows it.
        if (currentTime > mCalendar!!.timeInMillis) {
            showMessageDialog(
                getString(R.string.schedule_time_error),
                0.75F,
                ScheduleFragment::class.java.simpleName
            )
            mIsAllowBook = false
        } else {
            mIsAllowBook = true
        }
    }

    override fun onDestroyView() {
        // Releasing a wake lock that is not held throws, so the release is done only while the
        // lock is held.
        if (mWakeLock?.isHeld == true) {
            mWakeLock?.release()
        }
        super.onDestroyView()
    }

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_schedule
    }

}
