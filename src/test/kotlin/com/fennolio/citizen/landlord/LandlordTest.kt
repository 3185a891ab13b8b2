/*
 * Drives the renter-to-landlord jobs through the real screens against the stub server: reporting
 * an issue with a photo, the issue history and its house and month filters, the monthly bill with
 * its debt rows and receipts, booking and moving a cash collection, a payment reminder, and rating
 * a finished issue. Each test starts with Flow.signIn, reaches screens by taps, and picks up each
 * new screen with Flow.next, which builds whatever activity the app started last. Checks read
 * either the texts the screen renders (Flow.texts, Flow.all) or the records the app sent into the
 * stub server's store, such as "issues" and "payment_schedules".
 */
package com.fennolio.citizen.landlord

import android.app.Activity
import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.CalendarView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.custom.AmiRatingBar
import com.fennolio.citizen.dialog.monthyear.YearMonthPickerDialog
import com.fennolio.citizen.dialog.ratingsuccess.RatingSuccessDialog
import com.fennolio.citizen.dialog.typepayment.TypePaymentDialog
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.selectissue.SelectIssueFragment
import com.fennolio.citizen.services.support.Photo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.a
import stubserver.o
import stubserver.s
import stubserver.strings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/** Jobs 29-30: a renter's issues to the landlord, its history and detail; the landlord's bill, receipts, notification, cash collection, reminder, rating. */
@RunWith(RobolectricTestRunner::class)
class LandlordTest {
    /**
     * JUnit calls this after every test in the class, whether it passed or failed.
     */
    @After
    fun settle() = Stub.settle()

    /**
     * Home-menu card for the issue history, passed to Flow.card to open that screen.
     */
    private val history = R.id.mConstraintLayoutLandLordHistory
    /**
     * Tests read the last element of this collection as the report the app has just sent.
     */
    private fun issues() = Flow.server.store.all("issues")
    /**
     * Flattens every row's visible texts and keeps only those starting "Issue LL". For example, a
     * row showing "Issue LL0201" and a date yields just "Issue LL0201". Order follows list
     * position, so comparing with a list checks the order as well. A newly sent issue only counts
     * here if its code also starts with LL.
     */
    private fun codes(list: RecyclerView) = Flow.all(list).flatten().filter { it.startsWith("Issue LL") }

    /**
     * Community tab, then the apartment card in SelectIssueFragment. Waiting for "Phòng 101" makes
     * sure the default house and its rooms have loaded before a test types or picks anything.
     */
    private fun issueScreen(main: MainActivity): FragmentActivity {
        main.at(R.id.mTextViewCommunity).performClick()
        main.supportFragmentManager.fragments.first { it is SelectIssueFragment }.view!!.at(R.id.mCardViewApartment).performClick()
        return (Flow.next() as FragmentActivity).also { s -> Flow.until { Flow.texts(s).contains("Phòng 101") } }
    }

    @Test
    fun reportWithAPhotoIsSentThenListedAndOpened() {
        val main = Flow.signIn()
        val screen = issueScreen(main)
        screen.at(R.id.mTextViewAddPhoto).performClick()
        // Writes 64 bytes to a temp file so the photo path points at a real file. The tests only
        // check its path and how many images were sent.
        val photo = File.createTempFile("hallway", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Answers the picker with RESULT_OK and a "photo_selected" list holding one Photo, as if
        // the user had chosen this file.
        shadowOf(screen).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("photo_selected", arrayListOf(Photo(1, photo.path))))
        screen.at(R.id.mEditTextDescriptionIssue).type("Bóng đèn hành lang bị hỏng")
        screen.at(R.id.mButtonSendIssue).performClick()
        // Flow.dialog waits until a MessageDialog with a view is attached, then returns it.
        assertEquals(screen.getString(R.string.send_issue_success), Flow.dialog(screen).mMessage)
        val sent = issues().last()
        // The default house, room and renter (p1, rm1, rt1) and category 11 are stored, with the
        // typed description and exactly one image.
        assertEquals(listOf("landlord", "p1", "rm1", "rt1", "11", "Bóng đèn hành lang bị hỏng", "1"),
            listOf("kind", "property", "room", "renter", "category", "description").map { sent.s(it) } + sent.a("images").size.toString())

        val list = Flow.card(main, history).list()
        // The new issue comes first, ahead of the two seeded ones.
        Flow.until { codes(list) == listOf("Issue " + sent.s("code_issue"), "Issue LL0201", "Issue LL0202") }
        Flow.row(list, 0).at(R.id.mConstraintLayoutItem).performClick()
        val detail = Flow.next()
        Flow.until { Flow.texts(detail).containsAll(listOf(sent.s("code_issue"), "Bóng đèn hành lang bị hỏng")) }
    }

    @Test
    fun roomsFollowTheChosenHouseAndTheReportNeedsADescription() {
        val screen = issueScreen(Flow.signIn())
        // The send button is enabled only while the description has text: "x" enables it and
        // clearing the field disables it again.
        val send = screen.at(R.id.mButtonSendIssue)
        assertFalse(send.isEnabled)
        screen.at(R.id.mEditTextDescriptionIssue).type("x")
        assertTrue(send.isEnabled)
        screen.at(R.id.mEditTextDescriptionIssue).type("")
        assertFalse(send.isEnabled)
        // Flow.pick returns the rows the popup listed, so this checks that both houses are offered
        // in this order, then picks the second.
        assertEquals(listOf("Nhà trọ Minh Khai", "Nhà trọ Bách Khoa"), Flow.pick(screen.at(R.id.mAmiFilterGroupApartment), "Nhà trọ Bách Khoa"))
        // The room list must be replaced, not added to: the first house's room has to disappear.
        Flow.until { Flow.texts(screen).contains("Phòng 201") && !Flow.texts(screen).contains("Phòng 101") }
        assertEquals(listOf("Phòng 201", "Phòng 202"), Flow.pick(screen.at(R.id.mAmiFilterApartment), "Phòng 202"))
        Flow.pick(screen.at(R.id.mAmiFilterIssueType), screen.getString(R.string.issue_water))
        screen.at(R.id.mEditTextDescriptionIssue).type("Cửa sổ bị kẹt")
        send.performClick()
        Flow.dialog(screen)
        // The stored ids follow the picks (p2, rm4, rt4, 13) rather than the defaults seen in the
        // first test (p1, rm1, rt1, 11).
        assertEquals(listOf("p2", "rm4", "rt4", "13"), listOf("property", "room", "renter", "category").map { issues().last().s(it) })
    }

    @Test
    fun historyFiltersByHouseAndMonth() {
        val screen = Flow.card(Flow.signIn(), history) as FragmentActivity
        val list = screen.list()
        // With no filter, both seeded issues are listed.
        Flow.until { codes(list) == listOf("Issue LL0201", "Issue LL0202") }
        Flow.pick(screen.at(R.id.mTextViewCategory), "Nhà trọ Bách Khoa")
        // Filtering by the second house leaves only LL0202.
        Flow.until { codes(list) == listOf("Issue LL0202") }
        assertEquals("Nhà trọ Bách Khoa", (screen.at(R.id.mTextViewCategory) as TextView).text.toString())
        // May 2025 in the month picker: nothing of that house, then LL0201 of all houses
        screen.at(R.id.mImageViewFilterDate).performClick()
        // Waits for the month-year picker fragment to have a view before using its tabs.
        val picker = Flow.dialogOf<YearMonthPickerDialog>(screen).view!!
        // Each triple is a tab, its list and a row index. The year row is the year minus 1900, so
        // the year list counts from 1900. The month row is zero-based, so 4 is the fifth month.
        for ((tab, rows, at) in listOf(Triple(R.id.mTextViewYear, R.id.mRecyclerViewYear, 2025 - 1900), Triple(R.id.mTextViewMonth, R.id.mRecyclerViewMonth, 4))) {
            picker.at(tab).performClick()
            Flow.row(picker.list(rows), at).at(R.id.mTextView).performClick()
        }
        picker.at(R.id.mButtonOK).performClick()
        // The house filter and the month filter together match nothing, so the list shows a single
        // no_information row.
        Flow.until { Flow.all(list).flatten().contains(screen.getString(R.string.no_information)) }
        // Setting the house back to "all" keeps the month filter, so only LL0201 remains.
        Flow.pick(screen.at(R.id.mTextViewCategory), screen.getString(R.string.all))
        Flow.until { codes(list) == listOf("Issue LL0201") }
    }

    /**
     * Formats a date as yyyy-MM-dd, the form written into the invoice's payment_deadline.
     */
    private fun day(c: Calendar) = SimpleDateFormat("yyyy-MM-dd").format(c.time)
    /**
     * Today plus n days, keeping the current time of day.
     */
    private fun daysOn(n: Int) = Calendar.getInstance().apply { add(Calendar.DATE, n) }

    /** The May bill opened from the news feed, its payment deadline first moved [dueIn] days from today. */
    private fun bill(main: MainActivity, dueIn: Int? = null): Pair<FragmentActivity, RecyclerView> {
        // Changes inv1 in the store before the bill is opened, so the screen loads the moved
        // deadline. Without dueIn, the seeded deadline is left as it is.
        dueIn?.let { Flow.server.store.byId("invoices", "inv1")!!.addProperty("payment_deadline", day(daysOn(it))) }
        val screen = Flow.openFeed(main, "Hóa đơn tiền phòng") as FragmentActivity
        // Seven items: a header (row 0), five month and balance rows (1–5) and the footer with the
        // buttons (row 6).
        return (screen to screen.list()).also { (_, l) -> Flow.until { l.adapter!!.itemCount == 7 } }
    }

    /**
     * Last of the seven rows: the total and the payment and reminder buttons.
     */
    private fun footer(list: RecyclerView) = Flow.row(list, 6)

    @Test
    fun billShowsItsMonthBalanceAndDebtRowsAndOpensAMonthsReceipt() {
        val list = bill(Flow.signIn()).second
        val rows = Flow.all(list)
        // The header total 3,922,500 equals row 3's 4,142,500 minus row 4's 220,000, and matches
        // row 5.
        assertTrue(rows[0].containsAll(listOf("3,922,500", "Hóa đơn tiền phòng tháng 5/2025")))
        assertEquals(listOf("50,000 VND", "50,000", "4,142,500 VND", "220,000", "3,922,500"), rows.subList(1, 6).map { it.last() })
        assertTrue(rows[2][0].contains("3/2025") && rows[4][0].contains("4/2025") && rows[5][0].contains("5/2025"))
        assertEquals("4,092,500 VND", rows[6][0])
        // past the deadline (20/05/2025): neither paying nor a reminder
        assertFalse(footer(list).at(R.id.mButtonPayment).isEnabled || footer(list).at(R.id.mButtonBookRemind).isEnabled)
        // this month's row is no link; April's opens its receipt
        assertFalse(Flow.row(list, 5).at(R.id.mConstraintGroup).hasOnClickListeners())
        Flow.row(list, 4).at(R.id.mConstraintGroup).performClick()
        val receipt = Flow.next()
        Flow.until { Flow.texts(receipt).containsAll(listOf("3,720,000", "3,500,000", "-220,000")) }
        assertTrue(Flow.texts(receipt).any { it.contains("HD-2025-04-101") })
    }

    @Test
    fun receiptAndNotificationOpenFromTheFeed() {
        val main = Flow.signIn()
        // The receipt opened from the feed shows the same three figures as April's receipt opened
        // from the bill.
        Flow.openFeed(main, "Biên nhận tiền phòng").let { r -> Flow.until { Flow.texts(r).containsAll(listOf("3,720,000", "3,500,000", "-220,000")) } }
        val note = Flow.openFeed(main, "Lịch thu tiền phòng")
        Flow.until { Flow.texts(note).contains("Lịch thu tiền phòng tháng 5") }
        // The notification body goes into a WebView, so the check reads the last data it loaded.
        assertTrue(shadowOf(note.at(R.id.mWebViewDescription) as WebView).lastLoadData.data.contains("thu tiền mặt"))
    }

    /**
     * Only works while the footer's payment button is enabled, so the bill must have been opened
     * with a deadline in the future. Tapping it opens TypePaymentDialog, and its cash button
     * starts the collection screen.
     */
    private fun payInCash(screen: FragmentActivity, list: RecyclerView): FragmentActivity {
        footer(list).at(R.id.mButtonPayment).performClick()
        Flow.dialogOf<TypePaymentDialog>(screen).view!!.at(R.id.mButtonCash).performClick()
        return Flow.next() as FragmentActivity
    }

    /** The day [n] days from today, chosen on the screen's calendar. */
    private fun chooseDay(screen: FragmentActivity, n: Int): Calendar = daysOn(n).also { c ->
        (screen.supportFragmentManager.fragments.first { it is CalendarView.OnDateChangeListener } as CalendarView.OnDateChangeListener)
            .onSelectedDayChange(screen.at(R.id.mCalendarView) as CalendarView, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE))
    }

    @Test
    fun payingInCashBooksACollectionAndThenMovesIt() {
        val main = Flow.signIn()
        // A deadline 5 days ahead enables the payment button.
        val cash = bill(main, dueIn = 5).let { (s, l) -> payInCash(s, l) }
        val lateSlot = cash.getString(R.string.select_hour_3)
        // Picking this slot, whose label is select_hour_3, stores payment_time "2". Later,
        // mTextView0709 with select_hour_1 stores "0", so the stored value is the slot's
        // zero-based position.
        cash.at(R.id.mTextView2022).performClick()
        cash.at(R.id.mButtonBookRemind).performClick()
        assertTrue(Flow.dialog(cash).mMessage!!.contains(lateSlot))
        // single() fails unless exactly one schedule was stored.
        val booked = Flow.server.store.all("payment_schedules").single()
        assertEquals(listOf("inv1", "2"), listOf(booked.s("invoice"), booked.s("payment_time")))

        val (again, rows) = bill(main)
        assertTrue(Flow.texts(footer(rows)).any { it.contains(lateSlot) })
        val move = payInCash(again, rows)
        val to = chooseDay(move, 3)
        move.at(R.id.mTextView0709).performClick()
        move.at(R.id.mButtonBookRemind).performClick()
        assertEquals(move.getString(R.string.book_schedule_success_2_param, move.getString(R.string.select_hour_1),
            SimpleDateFormat("dd/MM/yyyy").format(to.time)), Flow.dialog(move).mMessage)
        assertEquals(listOf(day(to), "0", "1"), listOf(booked.s("payment_date"), booked.s("payment_time"), Flow.server.store.all("payment_schedules").size.toString()))
    }

    @Test
    fun reminderNeedsAFutureTimeThenSetsTheAlarm() {
        // A deadline 5 days ahead enables the reminder button.
        val list = bill(Flow.signIn(), dueIn = 5).second
        // April's receipt opened first: the reminder is still the May bill's
        Flow.row(list, 4).at(R.id.mConstraintGroup).performClick()
        Flow.next()
        footer(list).at(R.id.mButtonBookRemind).performClick()
        val remind = Flow.next() as FragmentActivity
        val book = remind.at(R.id.mButtonBookRemind)
        // Opens the hour picker from the layout, sets h:m on the latest TimePickerDialog and
        // confirms with its positive button.
        fun time(h: Int, m: Int) {
            remind.at(R.id.mConstraintLayoutSelectHour).performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(h, m) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        chooseDay(remind, 0)
        // Midnight today is already past, so booking is refused with schedule_time_error.
        time(0, 0)
        book.performClick()
        assertEquals(remind.getString(R.string.schedule_time_error), Flow.dialog(remind).mMessage)
        // Tomorrow at 9:30. The seconds and milliseconds of the current time stay in this value.
        val at = chooseDay(remind, 1).apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30) }
        time(9, 30)
        book.performClick()
        Flow.until { remind.isFinishing }
        val alarm = shadowOf(remind.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // Whole minutes are compared because `at` still carries the current seconds and
        // milliseconds.
        assertEquals(at.timeInMillis / 60000, alarm.triggerAtTime / 60000)
        // The saved reminder refers to the bill's invoice.
        assertEquals("inv1", PreferenceHelper.getReminder(remind)!!.refId)
    }

    @Test
    fun ratingAFinishedIssueStoresTheReviewOnce() {
        val list = Flow.card(Flow.signIn(), history).list()
        Flow.until { Flow.all(list).size == 2 }
        Flow.row(list, 1).at(R.id.mConstraintLayoutItem).performClick()
        val detail = Flow.next().list()
        // The issue's detail list shows its code.
        Flow.until { Flow.all(detail).flatten().contains("LL0202") }
        // The rating status on the detail's first row opens the rating screen.
        Flow.row(detail, 0).at(R.id.mTextViewRatingStatus).performClick()
        val screen = Flow.next() as FragmentActivity
        (screen.at(R.id.mRatingBar) as AmiRatingBar).rating = 5f
        Flow.until { Flow.texts(screen).containsAll(listOf("LL0202", "Phòng 201", screen.getString(R.string.polite))) }
        // Taps the quick-review rows at positions 0 and 2. The store then holds [5, 7], so the
        // stored values are option ids, not row positions.
        for (i in listOf(0, 2)) Flow.row(screen.list(), i).at(R.id.mButton).performClick()
        screen.at(R.id.mEditTextIdea).type("Sửa nhanh, gọn")
        screen.at(R.id.mButtonSend).performClick()
        Flow.dialogOf<RatingSuccessDialog>(screen)
        // Issue 202 is LL0202; the review is stored as a nested object on that issue's record.
        val review = Flow.server.store.byId("issues", "202")!!.o("review")
        assertEquals(listOf("5", "Sửa nhanh, gọn", "[5, 7]"), listOf(review.s("rate"), review.s("review"), review.strings("fast_review").toString()))
    }
}
