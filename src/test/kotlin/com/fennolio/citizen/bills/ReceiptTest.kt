/*
 * Robolectric tests for a receipt opened from a push after sign-in, each against its own stub
 * server. The known receipt rc0 is checked row by row, then its debt history link opens
 * DebtHistoryActivity, whose groups are checked before and after one is folded. The unknown
 * receipt rc9 must show a no-data message and close when OK is tapped.
 */
package com.fennolio.citizen.bills

import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.bills.Bills.message
import com.fennolio.citizen.bills.Bills.tap
import com.fennolio.citizen.bills.Bills.text
import com.fennolio.citizen.bills.Bills.texts
import com.fennolio.citizen.screens.debthistory.DebtHistoryActivity
import com.fennolio.citizen.screens.receipt.ReceiptActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 27: a receipt (opened from a push) and the apartment's debt history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class ReceiptTest {

    @Test
    fun receiptFromAPushListsEachPaymentThenOpensTheDebtHistory() {
        Stub.start()
        Bills.signIn()
        val receipt = Bills.push("receipt_sent", "rc0")
        assertEquals(ReceiptActivity::class.java, receipt.javaClass)
        // The receipt loads asynchronously, so the test waits on the total before reading any
        // other row.
        Stub.waitFor { texts(receipt, R.id.mTextViewTotalFee) == listOf("2.542.000") }
        assertEquals("Biên lai 04/2025", text(receipt, R.id.mTextViewMonth))
        // the total header, then the two payments made on April's bill
        assertEquals(listOf("1.892.000", "1.892.000", "300.000"), texts(receipt, R.id.mTextViewRoomMoneyPaid))
        assertEquals(listOf("600.000", "600.000", "300.000"), texts(receipt, R.id.mTextViewParkFee))
        assertEquals(listOf("Biên lai", "Biên lai số 1"), texts(receipt, R.id.mTextViewTitle))
        assertEquals(listOf("Thanh toán ngày 20/04/2025", "Thanh toán ngày 05/05/2025"), texts(receipt, R.id.mTextViewDeadline))

        tap(receipt, R.id.mTextViewDebtHistory)
        val debts = Bills.next()
        assertEquals(DebtHistoryActivity::class.java, debts.javaClass)
        // Waits until all five fee groups are bound before reading owner and amounts.
        Stub.waitFor { texts(debts, R.id.mTextViewManagementLabel).size == 5 }
        assertEquals("Nguyễn Văn An", text(debts, R.id.mTextViewOwner))
        assertEquals(listOf("Phí quản lý", "Phí nước", "Phí gửi xe", "Phí dịch vụ", "Phí khác"), texts(debts, R.id.mTextViewManagementLabel))
        // each group sums the months still owing: parking is April's rest and May's
        assertEquals(listOf("990.000", "134.000", "1.720.000", "200.000", "50.000"), texts(debts, R.id.mTextViewManagementFee))
        // Six month rows for five groups, because one group lists two months.
        assertEquals(listOf("Tháng 5/2025", "Tháng 5/2025", "Tháng 4/2025", "Tháng 5/2025", "Tháng 5/2025", "Tháng 4/2025"),
            texts(debts, R.id.mTextViewMonth))
        // tapping a group folds its months away
        Bills.views(debts, R.id.mTextViewManagementLabel)[2].performClick()
        // After the fold, the month values are 990.000, 134.000, 200.000 and 50.000, which match
        // the totals of groups 0, 1, 3 and 4; the folded group at index 2 contributes none.
        assertEquals(listOf("990.000", "134.000", "200.000", "50.000"), texts(debts, R.id.mTextViewMonthValue))
    }

    @Test
    fun receiptTheServerDoesNotKnowSaysSoAndClosesOnOk() {
        Stub.start()
        Bills.signIn()
        val receipt = Bills.push("receipt_sent", "rc9")
        // The server has no rc9, so the screen shows the no-data message instead of rows.
        assertEquals("Không có dữ liệu", message(receipt))
        tap(receipt, R.id.mButtonOk)
        assertTrue(receipt.isFinishing)
    }
}
