/*
 * Covers the maintenance schedule list and the bill reminder. The first test runs under
 * inZoneOffUtcDate, so the local date differs from the UTC date. It checks that the list shows all
 * three events, then only the last two after 3 June 2025 is picked. The second test opens
 * ScheduleActivity directly with the extras of a bill notification. It checks that booking without
 * a time shows a message and sets no alarm. It then picks tomorrow at 09:30 and checks the single
 * alarm and the stored reminder. Finally it checks the notification posted when the alarm fires,
 * and that the reminder is cleared.
 */
package com.fennolio.citizen.servicestest

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CalendarView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.schedule.ScheduleActivity
import com.fennolio.citizen.screens.schedule.ScheduleFragment
import com.fennolio.citizen.services.result.NewsFeedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/** Job 21: the maintenance schedule by date, and the reminder AlarmReceiver posts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ScheduleMaintenanceTest {

    @Test
    fun scheduleListsTheEventsOfTheUsersBuildingsThenThoseOfThePickedDay() = inZoneOffUtcDate {
        val screen = fromMain(R.id.mConstraintLayoutMaintenanceSchedule)
        val list = lists(screen).single()
        val events = listOf("Vệ sinh bể nước ngầm", "Bảo trì thang máy tòa A", "Kiểm tra hệ thống báo cháy")
        // A lambda, so each call re-reads the laid-out rows. It keeps only the event titles from
        // all the row texts, in row order.
        val titles = { rowTexts(list).flatten().filter { it in events } }
        assertEquals(events, titles())

        screen.findViewById<Button>(R.id.mButtonDate)!!.performClick()
        // day takes a 1-based month, so this is 3 June 2025 (Calendar month 5).
        pickDate(day(2025, 6, 3))
        // The list settles at three rows while only two event titles remain, so one of those rows
        // holds none of them.
        Stub.waitFor { rows(list).size == 3 }
        // the day picked, not the UTC day of the moment it was picked
        assertEquals("03/06/2025", screen.findViewById<Button>(R.id.mButtonDate)!!.text.toString())
        assertEquals(events.drop(1), titles())
    }

    @Test
    fun reminderIsSetForThePickedTimeThenPostedAndClearedWhenTheAlarmFires() {
        Stub.start()
        PreferenceHelper.saveLoginAccount(app, "+84", "0901234567", "matkhau123")
        // the extras the fee notification screen gives ScheduleActivity for the May bill
        val feed = NewsFeedResult.Data.NewsFeed().apply {
            id = "n12"; type = "bill_sent"
            data = NewsFeedResult.Data.NewsFeed.FeedData().apply { title = "Thông báo phí tháng 5/2025"; desc = "Căn hộ A-1203"; refId = "bill1" }
        }
        // The deadline is a week ahead, and %tF formats it as yyyy-MM-dd, so it lies after the
        // reminder picked for tomorrow.
        val deadline = Calendar.getInstance().apply { add(Calendar.DATE, 7) }
        val screen = Stub.launch(ScheduleActivity::class.java, Intent().putExtra("total_paid", 1892000.0)
            .putExtra("deadline", String.format("%tF", deadline)).putExtra("news_feed", feed))
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

        screen.findViewById<View>(R.id.mButtonBookRemind)!!.performClick()
        // Booking before any time is chosen gives the no-time message and schedules no alarm.
        assertEquals(app.getString(R.string.schedule_time_no_selected), message(screen))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // Seconds and milliseconds of at stay as they are now, which is why the trigger is
        // compared below in whole minutes.
        val at = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30) }
        val fragment = (screen as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ScheduleFragment>().single()
        // This calls the fragment's listener directly instead of touching the CalendarView.
        // Calendar.MONTH is 0-based, which is the form the listener receives.
        fragment.onSelectedDayChange(screen.findViewById<CalendarView>(R.id.mCalendarView), at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE))
        screen.findViewById<View>(R.id.mConstraintLayoutSelectHour)!!.performClick()
        pickTime(9, 30)
        screen.findViewById<View>(R.id.mButtonBookRemind)!!.performClick()
        Stub.waitFor { screen.isFinishing }

        val alarm = alarms.scheduledAlarms.single()
        // Dividing by 60000 compares minutes, e.g. 09:30:41 and 09:30:00 both fall in the same
        // minute.
        assertEquals(at.timeInMillis / 60000, alarm.triggerAtTime / 60000)
        assertEquals("bill1", PreferenceHelper.getReminder(app)!!.refId)
        // The stored reminder keeps exactly the alarm's trigger time and the bill's refId.
        assertEquals(alarm.triggerAtTime, PreferenceHelper.getReminder(app)!!.time)

        alarms.fireAlarm(alarm)
        Stub.waitFor { true }
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Thông báo phí tháng 5/2025", shadowOf(posted).contentTitle.toString())
        assertEquals("Căn hộ A-1203", shadowOf(posted).contentText.toString())
        // savedIntent is the Intent wrapped in the notification's PendingIntent.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The feed travels as a string extra, which must contain the refId bill1.
        assertTrue(open.getStringExtra("news_feed")!!.contains("bill1"))
        // After firing, the stored reminder is gone.
        assertNull(PreferenceHelper.getReminder(app))
    }
}
