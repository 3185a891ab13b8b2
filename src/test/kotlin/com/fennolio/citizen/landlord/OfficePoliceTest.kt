/*
 * Drives an office tenant's monthly fee notice, its receipt and the debt history behind both, plus
 * a report to the police about renters and the detail of a seeded report. It uses the same Flow
 * helpers as the landlord tests: sign in, open a screen from the news feed or the home menu, then
 * check the rendered texts. For police reports it also checks the records stored under kind
 * "police". Each report is sent only after a confirmation dialog has been accepted.
 */
package com.fennolio.citizen.landlord

import android.Manifest
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.screens.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.s

/** Job 31: an office's fee notification, receipt and debt history. Job 32: a report to the police about renters, and its detail. */
@RunWith(RobolectricTestRunner::class)
class OfficePoliceTest {
    /**
     * JUnit calls this after every test in the class, whether it passed or failed.
     */
    @After
    fun settle() = Stub.settle()

    /**
     * The text of view id inside v. It throws if the id is missing, because `at` uses `!!`.
     */
    private fun text(v: View, id: Int) = (v.at(id) as TextView).text.toString()

    @Test
    fun officeBillSumsEachFeeWithItsDebtThenOpensTheDebtHistory() {
        val screen = Flow.openFeed(Flow.signIn(), "Thông báo phí văn phòng")
        val list = screen.list()
        // Before expanding, the list holds two items; the detail table is not yet shown.
        Flow.until { list.adapter!!.itemCount == 2 }
        assertTrue(Flow.texts(Flow.row(list, 0)).containsAll(listOf("47,580,000", "OB-2025-05-3A")))
        // Expanding the details inserts the fee table as row 1.
        Flow.row(list, 0).at(R.id.mTextViewShowOrHideDetail).performClick()
        Flow.until { list.adapter!!.itemCount > 2 }
        // Each fee shows this month, the debt and the amount to pay, for example electricity
        // 1,980,000 + 16,000 = 1,996,000. In the totals, the debts 0 + 16,000 + 100,000 = 116,000,
        // and 47,580,000 + 116,000 = 47,696,000.
        val table = Flow.row(list, 1)
        // per fee and in total: this month's fee, April's debt, still to pay
        assertEquals(listOf("45,000,000", "0", "45,000,000", "1,980,000", "16,000", "1,996,000", "0", "100,000", "100,000", "47,580,000", "116,000", "47,696,000"),
            listOf(R.id.mTextViewManagerMoney, R.id.mTextViewManagerDebt, R.id.mTextViewPayManager, R.id.mTextViewElectricityMoney, R.id.mTextViewElectricityDebt,
                R.id.mTextViewPayElectricity, R.id.mTextViewOtherMoney, R.id.mTextViewOtherDebt, R.id.mTextViewPayOther, R.id.mTextViewSummaryMoney,
                R.id.mTextViewSummaryDebt, R.id.mTextViewPaySummary).map { text(table, it) })
        // The electricity debt (16,000) is drawn in colorRed.
        assertEquals(ContextCompat.getColor(screen, R.color.colorRed), (table.at(R.id.mTextViewElectricityDebt) as TextView).currentTextColor)
        // Some row shows exactly the number_hour label and "6".
        assertTrue(Flow.all(list).contains(listOf(screen.getString(R.string.number_hour), "6")))

        table.at(R.id.mTextViewDebtHistory).performClick()
        val debts = Flow.next().list()
        // The debt history has five rows. Row 0 names the office and its building.
        Flow.until { debts.adapter!!.itemCount == 5 }
        val rows = Flow.all(debts)
        assertTrue(rows[0].containsAll(listOf("VP-3A", "Thành Công Tower")))
        // After the first text, row 2 gives the electricity debt total 1,996,000, split into
        // 16,000 for 4/2025 and 1,980,000 for 5/2025.
        assertEquals(listOf("1,996,000", "4/2025", "16,000", "5/2025", "1,980,000"), rows[2].drop(1))
        assertEquals(listOf("100,000", "4/2025", "100,000"), rows[4].drop(1))
    }

    @Test
    fun officeReceiptShowsWhatWasPaidAndOpensTheDebtHistory() {
        val list = Flow.openFeed(Flow.signIn(), "Biên nhận phí văn phòng").list()
        Flow.until { list.adapter!!.itemCount == 3 }
        val shown = Flow.all(list).flatten()
        assertTrue(shown.any { it.contains("OB-2025-04-3A") } && shown.containsAll(listOf("45,000,000", "1,800,000", "900,000")))
        Flow.row(list, 0).at(R.id.mTextViewDebtHistory).performClick()
        val debts = Flow.next().list()
        // The receipt's history link opens the same five-row debt history as the fee notice's.
        Flow.until { debts.adapter!!.itemCount == 5 && Flow.texts(Flow.row(debts, 0)).contains("VP-3A") }
    }

    /**
     * Police-report card on the home menu.
     */
    private fun report(main: MainActivity) = Flow.card(main, R.id.mConstraintLayoutLandlordPolice) as FragmentActivity
    /**
     * Only the issue records stored with kind "police".
     */
    private fun police() = Flow.server.store.all("issues").filter { it.s("kind") == "police" }
    /**
     * Address shown on the report screen; it follows the chosen house.
     */
    private fun address(screen: FragmentActivity) = text(screen.window.decorView, R.id.mTextViewAddress)

    @Test
    fun policeReportGoesWithoutCoordinatesWhenPlayServicesAreMissing() {
        // Opening the report screen checks for Google Play services and asks for the location
        // permission.
        val screen = report(Flow.signIn())
        // no Google Play services here: its error dialog shows and the location permission is asked for
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Before any pick, the address is the first house's.
        assertEquals("88 Ngõ 100 Minh Khai, phường Minh Khai, quận Hai Bà Trưng, thành phố Hà Nội", address(screen))
        Flow.pick(screen.at(R.id.mAmiFilterIssueType), screen.getString(R.string.make_noisy))
        screen.at(R.id.mEditTextDescriptionIssue).type("Phòng bên hát karaoke đến 2 giờ sáng")
        screen.at(R.id.mButtonSendIssue).performClick()
        // Sending first shows a confirmation with police_description. Nothing is stored until OK
        // is tapped.
        val confirm = Flow.dialog(screen)
        assertEquals(screen.getString(R.string.police_description), confirm.mMessage)
        Flow.tapOk(confirm)
        assertEquals(screen.getString(R.string.send_issue_success), Flow.dialog(screen).mMessage)
        // lat and long are stored empty because no location was obtained.
        assertEquals(listOf("2", "p1", "rt1", "addr4", "", "", "Phòng bên hát karaoke đến 2 giờ sáng"),
            listOf("category", "property", "renter", "address", "lat", "long", "description").map { police().last().s(it) })
    }

    @Test
    fun policeReportNeedsADescriptionAndAConfirmation() {
        val screen = report(Flow.signIn())
        val send = screen.at(R.id.mButtonSendIssue)
        // Disabled until there is a description, and disabled again once it is cleared.
        assertFalse(send.isEnabled)
        screen.at(R.id.mEditTextDescriptionIssue).type("x")
        screen.at(R.id.mEditTextDescriptionIssue).type("")
        assertFalse(send.isEnabled)
        screen.at(R.id.mEditTextDescriptionIssue).type("Người lạ ra vào phòng 201 ban đêm")
        send.performClick()
        // Backing out of the confirmation cancels the send.
        Flow.dialog(screen).dialog!!.onBackPressed()
        Flow.until { true }
        // Still only the police record that was already in the store.
        assertEquals(1, police().size)
        // Choosing the second house replaces the address with that house's address.
        Flow.pick(screen.at(R.id.mAmiFilterGroupApartment), "Nhà trọ Bách Khoa")
        assertEquals("25 Tạ Quang Bửu, phường Bách Khoa, quận Hai Bà Trưng, thành phố Hà Nội", address(screen))
        send.performClick()
        Flow.tapOk(Flow.dialog(screen))
        // Accepting the confirmation adds the second police record.
        Flow.until { police().size == 2 }
        assertEquals(listOf("p2", "rt3", "addr5", "1"), listOf("property", "renter", "address", "category").map { police().last().s(it) })
    }

    @Test
    fun policeReportDetailShowsItsAddress() {
        // A seeded police report found in the feed by its code. Its detail shows the first house's
        // address.
        val screen = Flow.openFeed(Flow.signIn(), "Báo cáo CA0301")
        Flow.until { Flow.texts(screen).containsAll(listOf("88 Ngõ 100 Minh Khai, phường Minh Khai, quận Hai Bà Trưng, thành phố Hà Nội",
            "Phòng bên cạnh hát karaoke quá khuya")) }
    }
}
