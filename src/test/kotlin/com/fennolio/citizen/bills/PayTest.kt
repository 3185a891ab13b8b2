/*
 * Robolectric tests that pay a room bill against a stub server, by transfer or by booking a cash
 * collection. payRoomBill starts the server and edits invoice inv1 (deadline, transfer flag). It
 * then signs in and opens the bill's payment choice. Each test taps onward, takes each new screen
 * from Bills.next and checks the shown values or the stub store. payRoomBill must run first,
 * because it sets the server and main fields that reopenRoomBill, booked and the bank URL checks
 * read.
 */
package com.fennolio.citizen.bills

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.bills.Bills.inDays
import com.fennolio.citizen.bills.Bills.message
import com.fennolio.citizen.bills.Bills.next
import com.fennolio.citizen.bills.Bills.tap
import com.fennolio.citizen.bills.Bills.text
import com.fennolio.citizen.bills.Bills.values
import com.fennolio.citizen.bills.Bills.view
import com.fennolio.citizen.dialog.loading.LoadingDialog
import com.fennolio.citizen.screens.payment.bank.BankActivity
import com.fennolio.citizen.screens.payment.banktransfer.BankTransferActivity
import com.fennolio.citizen.screens.payment.schedulecash.ScheduleCashActivity
import com.fennolio.citizen.screens.payment.selectbank.SelectBankActivity
import com.fennolio.citizen.screens.payment.timotransfer.TimoTransferActivity
import com.fennolio.citizen.screens.payment.transfermethod.TransferMethodActivity
import com.fennolio.citizen.screens.soon.SoonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.util.Calendar

/** Job 28: paying a room bill by transfer (Timo, a bank, Visa not yet) or by booking a cash collection. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class PayTest {
    /**
     * Set only in payRoomBill, so reading it in booked or in the bank test before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var server: StubServer
    private lateinit var main: Activity

    /** u1 opens May's room bill from the news feed and taps the payment button: the payment type dialog. */
    private fun payRoomBill(allowTransfer: Boolean = true): Activity {
        server = Stub.start()
        val invoice = server.store.need("invoices", "inv1")
        // The deadline is ten days ahead, and the transfer flag is stored as the string "true" or
        // "false"; the cash test passes false and expects the transfer button to be disabled.
        invoice.addProperty("payment_deadline", inDays(10))
        invoice.addProperty("is_allow_amipay", allowTransfer.toString())
        // Kept so reopenRoomBill can tap the bill's row in the feed again after a screen has
        // closed.
        main = Bills.signIn()
        return reopenRoomBill()
    }

    private fun reopenRoomBill(): Activity {
        Bills.tapText(main, "Hóa đơn tiền phòng tháng 5/2025")
        val bill = next()
        tap(bill, R.id.mButtonPayment)
        return bill
    }

    private fun transferMethod(): Activity {
        tap(payRoomBill(), R.id.mButtonTransfer)
        val method = next()
        assertEquals(TransferMethodActivity::class.java, method.javaClass)
        // the bank list is loaded from the payments page
        Stub.waitFor { (method as FragmentActivity).supportFragmentManager.fragments.none { it is LoadingDialog } }
        return method
    }

    @Test
    fun transferByTimoShowsTheAccountTheAmountAndTheCode() {
        val method = transferMethod()
        tap(method, R.id.mConstraintLayoutTimo)
        val timo = next()
        assertEquals(TimoTransferActivity::class.java, timo.javaClass)
        // values reads the texts in the order of the ids given: the account number, the amount
        // with dot grouping, then the transfer content code.
        assertEquals(listOf("9021000123456", "3.922.500", "1HD-2025-05-101"),
            values(timo, R.id.mTextViewNumberAccount, R.id.mTextViewMoneyTransfer, R.id.mTextViewContentTransfer))
        tap(timo, R.id.mButtonOpenTimo)
        // No other app is registered to answer here, so the open button can only show its
        // cannot-open message.
        assertEquals("Không thể mở ứng dụng Timo", message(timo))

        // The method screen is still alive under the Timo screen, so it can be tapped again; the
        // Visa entry leads to SoonActivity, whose header names the card type.
        tap(method, R.id.mConstraintLayoutVisa)
        val soon = next()
        assertEquals(SoonActivity::class.java, soon.javaClass)
        assertEquals("Thẻ Visa/Master", text(soon, R.id.mTextViewHeaderTitle))
    }

    @Test
    fun transferByBankPicksABankFromTheListAndOpensItsInternetBanking() {
        val method = transferMethod()
        tap(method, R.id.mConstraintLayoutCard)
        val select = next()
        assertEquals(SelectBankActivity::class.java, select.javaClass)
        val banks = view(select, R.id.mRecyclerView) as RecyclerView
        // Waits until three rows are bound; the class's tall h4000dp qualifier leaves room for
        // every row to be laid out as a child.
        Stub.waitFor { banks.childCount == 3 }

        // Row 1 is a bank served in the in-app WebView, while row 0, used later, opens in the
        // browser.
        banks.getChildAt(1).performClick()
        val transfer = next()
        assertEquals(BankTransferActivity::class.java, transfer.javaClass)
        assertEquals("Ngân hàng TMCP Kỹ thương Việt Nam", text(transfer, R.id.mTextViewHeaderTitle))
        assertEquals(listOf("19033445566011", "3.922.500", "1HD-2025-05-101"),
            values(transfer, R.id.mTextViewNumberAccount, R.id.mTextViewMoneyTransfer, R.id.mTextViewContentTransfer))

        tap(transfer, R.id.mButtonInternetBanking)
        val bank = next()
        assertEquals(BankActivity::class.java, bank.javaClass)
        val web = view(bank, R.id.mWebView) as WebView
        assertEquals(server.handle!!.httpBase + "/bank/tcb", shadowOf(web).lastLoadedUrl)
        // Calling onPageFinished by hand stands for the page load; the client then loads a
        // javascript: URL that passes the account, the amount with comma grouping (3,922,500 where
        // the screen shows 3.922.500) and the code.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals("javascript: checkHref('19033445566011','3,922,500', '1HD-2025-05-101');", shadowOf(web).lastLoadedUrl)

        // a bank that opens in the browser
        banks.getChildAt(0).performClick()
        val browserBank = next()
        tap(browserBank, R.id.mButtonInternetBanking)
        // Read from the application's shadow: this bank starts an ACTION_VIEW intent for its URL
        // instead of BankActivity.
        val opened = shadowOf(Bills.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(server.handle!!.httpBase + "/bank/vcb", opened.dataString)
    }

    @Test
    fun cashCollectionIsBookedForTheChosenDayAndSlotThenMoved() {
        val bill = payRoomBill(allowTransfer = false)
        assertFalse(view(bill, R.id.mButtonTransfer).isEnabled)
        assertTrue(view(bill, R.id.mButtonCash).isEnabled)
        tap(bill, R.id.mButtonCash)
        val cash = next()
        assertEquals(ScheduleCashActivity::class.java, cash.javaClass)
        assertEquals("3.922.500", text(cash, R.id.mTextViewSum))

        // Three days ahead, so none of the day's slots has passed whatever the clock says, and all
        // three must be enabled.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 3) }
        Bills.pickDay(cash, day)
        listOf(R.id.mTextView0709, R.id.mTextView1113, R.id.mTextView2022).forEach { assertTrue(view(cash, it).isEnabled) }
        tap(cash, R.id.mTextView2022)
        tap(cash, R.id.mButtonBookRemind)
        assertEquals("Đặt lịch thành công vào 20:00 - 22:00, ngày ${Bills.dmy(day)}", message(cash))
        // The slot is stored as its index in the order mTextView0709, mTextView1113,
        // mTextView2022, so the 20:00–22:00 slot is "2".
        assertEquals(listOf("inv1", Bills.ymd(day), "2"), booked("invoice"))
        tap(cash, R.id.mButtonOk)
        assertTrue(cash.isFinishing)

        // the bill now has an appointment: booking again moves it
        tap(reopenRoomBill(), R.id.mButtonCash)
        val again = next()
        day.add(Calendar.DATE, 1)
        Bills.pickDay(again, day)
        tap(again, R.id.mTextView0709)
        tap(again, R.id.mButtonBookRemind)
        message(again)
        assertEquals(listOf(Bills.ymd(day), "0"), booked())
    }

    @Test
    fun cashCollectionTodayKeepsToTheSlotsStillAhead() {
        tap(payRoomBill(), R.id.mButtonCash)
        val cash = next()
        val now = Calendar.getInstance()
        // The time as fractional hours, e.g. 13:30 gives 13 + 30/60 = 13.5.
        val hours = now[Calendar.HOUR_OF_DAY] + now[Calendar.MINUTE] / 60f
        // Captured before booking, with no day picked, so these are the states of today's slots.
        val enabled = listOf(R.id.mTextView0709, R.id.mTextView1113, R.id.mTextView2022).map { view(cash, it).isEnabled }
        tap(cash, R.id.mButtonBookRemind)
        message(cash)
        // Past 14 hours, the booking is expected on the next day.
        if (hours > 14) now.add(Calendar.DATE, 1)
        // The expected first open slot and enabled states; e.g. at 03:00 hours is 3, which is
        // above 1 and at most 5, giving slot "1" with the first slot disabled, and at 15:00 it
        // gives slot "0" with every slot enabled.
        val (slot, open) = when {
            hours <= 1 -> "0" to listOf(true, true, true)
            hours <= 5 -> "1" to listOf(false, true, true)
            hours <= 14 -> "2" to listOf(false, false, true)
            else -> "0" to listOf(true, true, true)
        }
        assertEquals(open, enabled)
        assertEquals(listOf(Bills.ymd(now), slot), booked())
    }

    /** The one cash appointment the server holds: the fields asked for, then its date and slot. */
    private fun booked(vararg fields: String): List<String> = server.store.all("payment_schedules").single()
        .let { b -> (fields.toList() + "payment_date" + "payment_time").map { b.get(it).asString } }
}
