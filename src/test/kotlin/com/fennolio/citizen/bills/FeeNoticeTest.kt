/*
 * Checks a bill's fee notice end to end: opened from the news feed or a push, its totals, parking
 * and water tables and detail rows, and its reminder screen with the alarm it schedules. Tests
 * seed the stub with Stub.start(), sign in as u1 through Bills.signIn and then find views only
 * through the Bills steps, which see shown views alone. The reminder tests set bill1's deadline
 * twenty days ahead before signing in, pick a day and time on the schedule screen, then follow the
 * scheduled alarm through AlarmReceiver back to the bill. Every test runs on a 400 by 4000 dp
 * screen configuration.
 */
package com.fennolio.citizen.bills

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.bills.Bills.message
import com.fennolio.citizen.bills.Bills.next
import com.fennolio.citizen.bills.Bills.tap
import com.fennolio.citizen.bills.Bills.text
import com.fennolio.citizen.bills.Bills.texts
import com.fennolio.citizen.bills.Bills.values
import com.fennolio.citizen.bills.Bills.views
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.feenotification.FeeNotificationActivity
import com.fennolio.citizen.screens.schedule.ScheduleActivity
import com.fennolio.citizen.services.alarm.AlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Job 26: the fee notice of a bill, opened from the news feed or a push, with its tables, totals and reminder. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class FeeNoticeTest {

    @Test
    fun feeNoticeFromTheNewsFeedShowsTheBillWithItsTables() {
        Stub.start()
        Bills.tapText(Bills.signIn(), "Thông báo phí tháng 5/2025")
        val fee = next()
        assertEquals(FeeNotificationActivity::class.java, fee.javaClass)
        // In Vietnamese the total uses dots to group thousands; the summary table stays hidden
        // until the detail toggle is tapped.
        Stub.waitFor { texts(fee, R.id.mTextViewTotalFee) == listOf("3.094.000") }
        assertTrue(views(fee, R.id.mTextViewSummaryMoney).isEmpty())

        // Each pay-now figure is amount plus debt: parking 1.420.000 + 300.000 = 1.720.000, and
        // overall 2.744.000 + 350.000 = 3.094.000.
        tap(fee, R.id.mTextViewShowOrHideDetail)
        // May's parking, April's parking debt and what is to pay now; then the totals
        assertEquals(listOf("1.420.000", "300.000", "1.720.000"),
            values(fee, R.id.mTextViewParkingMoney, R.id.mTextViewParkingDebt, R.id.mTextViewPayParking))
        assertEquals(listOf("2.744.000", "350.000", "3.094.000"),
            values(fee, R.id.mTextViewSummaryMoney, R.id.mTextViewSummaryDebt, R.id.mTextViewPaySummary))
        // parking table: one car, two motorbikes at their mean price, no scooter row
        assertEquals(listOf("1", "1.200.000", "2", "110.000", "220.000"), values(fee, R.id.mTextViewQuantityCar,
            R.id.mTextViewMoneyCar, R.id.mTextViewQuantityMotorbike, R.id.mTextViewUnitPriceMotorbike, R.id.mTextViewMoneyMotorbike))
        assertTrue(views(fee, R.id.mTextViewQuantityScooter).isEmpty())
        // water tiers
        assertEquals(listOf("10", "8", "2", "56.000"), values(fee, R.id.mTextViewQuantityQuota1, R.id.mTextViewQuantityQuota2,
            R.id.mTextViewQuantityQuota3, R.id.mTextViewMoneyQuota2))
        // detail rows, each service under its total
        val rows = texts(fee, R.id.mTextViewName).zip(texts(fee, R.id.mTextViewValue)).toMap()
        assertEquals(listOf("990.000", "200.000"), listOf(rows["Phí quản lý (VAT):"], rows["Internet cáp quang"]))

        // A second tap hides the detail again.
        tap(fee, R.id.mTextViewShowOrHideDetail)
        assertTrue(views(fee, R.id.mTextViewSummaryMoney).isEmpty())
    }

    @Test
    fun feeNoticeFromAPushFollowsTheAppLanguage() {
        Stub.start()
        Bills.signIn("en")
        val fee = Bills.push("bill_sent", "bill1")
        assertEquals(FeeNotificationActivity::class.java, fee.javaClass)
        // With the app set to English the same total is grouped with commas.
        Stub.waitFor { texts(fee, R.id.mTextViewTotalFee) == listOf("3,094,000") }
    }

    @Test
    fun reminderNeedsAChosenFutureTimeThenIsSetShownAndFired() {
        // need returns bill1's stored object, and a deadline twenty days ahead leaves room for a
        // reminder two days from now.
        Stub.start().store.need("bills", "bill1").addProperty("deadline_date", Bills.inDays(20))
        val main = Bills.signIn()
        Bills.tapText(main, "Thông báo phí tháng 5/2025")
        tap(next(), R.id.mButtonBookRemind)
        val remind = next()
        assertEquals(ScheduleActivity::class.java, remind.javaClass)
        assertEquals("3.094.000", text(remind, R.id.mTextViewMoneyTotal))

        // Booking with no time chosen shows the please-choose-a-time message, which OK closes.
        tap(remind, R.id.mButtonBookRemind)
        assertEquals("Vui lòng chọn thời gian", message(remind))
        tap(remind, R.id.mButtonOk)
        // Opens the time picker, sets the given time and confirms it with the positive button.
        fun pickTime(hour: Int, minute: Int) {
            tap(remind, R.id.mConstraintLayoutSelectHour)
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, minute) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Midnight on the day still selected is refused with the cannot-schedule message.
        pickTime(0, 0)
        assertEquals("Không thể đặt lịch vào thời gian này", message(remind))

        // Two days ahead at 9:30 is accepted: the screen finishes and an alarm is set, whose day
        // of month, hour and minute must match the choice.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        Bills.pickDay(remind, day)
        pickTime(9, 30)
        tap(remind, R.id.mButtonBookRemind)
        assertTrue(remind.isFinishing)
        val alarm = shadowOf(remind.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(day[Calendar.DATE], 9, 30), listOf(at[Calendar.DATE], at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        // the bill now tells its reminder
        Bills.tapText(main, "Thông báo phí tháng 5/2025")
        val again = next()
        // The bill then shows its reminder as "Nhắc lúc 9:30 ngày" followed by dmy of the chosen
        // day.
        Stub.waitFor { texts(again, R.id.mTextViewReminder) == listOf("Nhắc lúc 9:30 ngày ${Bills.dmy(day)}") }

        // the alarm fires: its notification opens the bill
        AlarmReceiver().onReceive(Bills.app, shadowOf(alarm.operation).savedIntent)
        assertNull(PreferenceHelper.getReminder(Bills.app))
        assertEquals(FeeNotificationActivity::class.java, Bills.openNotification().javaClass)
    }

    @Test
    fun cancelledTimePickerLeavesNoTimeAndANewDayKeepsThePickedTime() {
        Stub.start().store.need("bills", "bill1").addProperty("deadline_date", Bills.inDays(20))
        Bills.tapText(Bills.signIn(), "Thông báo phí tháng 5/2025")
        tap(next(), R.id.mButtonBookRemind)
        val remind = next()
        tap(remind, R.id.mConstraintLayoutSelectHour)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        tap(remind, R.id.mButtonBookRemind)
        assertEquals(remind.getString(R.string.schedule_time_no_selected), message(remind))
        tap(remind, R.id.mButtonOk)

        // The time is picked after one day and the day is changed afterwards; the alarm still
        // lands at 9:30 on the later day.
        Bills.pickDay(remind, Calendar.getInstance().apply { add(Calendar.DATE, 1) })
        tap(remind, R.id.mConstraintLayoutSelectHour)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        Bills.pickDay(remind, day)
        tap(remind, R.id.mButtonBookRemind)
        val alarm = shadowOf(remind.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(day[Calendar.DATE], 9, 30), listOf(at[Calendar.DATE], at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
    }
}
