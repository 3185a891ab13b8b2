package com.fennolio.citizen.landlord

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.custom.AmiFilter
import com.fennolio.citizen.screens.landlord.issuehistory.IssueHistoryActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.selectissue.SelectIssueFragment
import com.fennolio.citizen.services.support.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.a
import stubserver.s
import java.io.File

/** Job 29: a renter reports an issue to the landlord for a house and room, then finds it in the history and its detail. */
@RunWith(RobolectricTestRunner::class)
class LandlordIssueTest {

    private fun issueScreen(main: MainActivity): FragmentActivity {
        main.findViewById<View>(R.id.mTextViewCommunity)!!.performClick()
        val tab = main.supportFragmentManager.fragments.first { it is SelectIssueFragment }
        tab.view!!.findViewById<View>(R.id.mCardViewApartment)!!.performClick()
        return Flow.next() as FragmentActivity
    }

    private fun history(main: MainActivity): Activity {
        main.findViewById<View>(R.id.mImageViewHome)!!.performClick()
        Flow.home(main).view!!.findViewById<View>(R.id.mConstraintLayoutLandLordHistory)!!.performClick()
        return Flow.next()
    }

    /** Opens the popup of [filter] and taps its row [text]; returns the rows it listed. */
    private fun pick(filter: View, text: String): List<String> {
        if (filter is AmiFilter) Flow.touch(filter) else filter.performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        Flow.until { list.adapter!!.itemCount > 0 }
        val rows = Flow.all(list).map { it.joinToString(" ") }
        val row = Flow.row(list, rows.indexOf(text))
        (row.findViewById<View>(R.id.mTextViewCategory) ?: row).performClick()
        Flow.until { true }
        return rows
    }

    private fun codes(list: RecyclerView) = Flow.all(list).flatten().filter { it.startsWith("Issue LL") || it.contains("LL0") }

    @Test
    fun reportWithPhotoIsSentThenListedAndOpened() {
        val main = Flow.signIn()
        val screen = issueScreen(main)
        Flow.until { Flow.texts(screen).contains("Phòng 101") }
        screen.findViewById<View>(R.id.mTextViewAddPhoto)!!.performClick()
        val camera = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val photo = File.createTempFile("hallway", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("photo_selected", arrayListOf(Photo(1, photo.path))))
        screen.findViewById<EditText>(R.id.mEditTextDescriptionIssue)!!.setText("Bóng đèn hành lang bị hỏng")
        screen.findViewById<Button>(R.id.mButtonSendIssue)!!.performClick()
        assertEquals(screen.getString(R.string.send_issue_success), Flow.dialog(screen).mMessage)

        val sent = Flow.server.store.all("issues").last()
        assertEquals(listOf("landlord", "p1", "rm1", "rt1", "11", "Bóng đèn hành lang bị hỏng"),
            listOf("kind", "property", "room", "renter", "category", "description").map { sent.s(it) })
        assertEquals(1, sent.a("images").size)

        val list = history(main).findViewById<RecyclerView>(R.id.mRecyclerView)!!
        Flow.until { codes(list).size == 3 }
        assertEquals("Issue " + sent.s("code_issue"), codes(list).first())
        Flow.row(list, 0).findViewById<View>(R.id.mConstraintLayoutItem)!!.performClick()
        val detail = Flow.next()
        Flow.until { Flow.texts(detail).contains("Bóng đèn hành lang bị hỏng") }
        assertTrue(Flow.texts(detail).contains(sent.s("code_issue")))
    }

    @Test
    fun roomsFollowTheChosenHouseAndTheReportNeedsADescription() {
        val screen = issueScreen(Flow.signIn())
        val send = screen.findViewById<Button>(R.id.mButtonSendIssue)!!
        Flow.until { Flow.texts(screen).contains("Phòng 101") }
        screen.findViewById<EditText>(R.id.mEditTextDescriptionIssue)!!.setText("x")
        assertTrue(send.isEnabled)
        screen.findViewById<EditText>(R.id.mEditTextDescriptionIssue)!!.setText("")
        assertFalse(send.isEnabled)

        assertEquals(listOf("Nhà trọ Minh Khai", "Nhà trọ Bách Khoa"), pick(screen.findViewById(R.id.mAmiFilterGroupApartment)!!, "Nhà trọ Bách Khoa"))
        Flow.until { Flow.texts(screen).contains("Phòng 201") }
        assertFalse(Flow.texts(screen).contains("Phòng 101"))
        assertEquals(listOf("Phòng 201", "Phòng 202"), pick(screen.findViewById(R.id.mAmiFilterApartment)!!, "Phòng 202"))
        pick(screen.findViewById(R.id.mAmiFilterIssueType)!!, screen.getString(R.string.issue_water))
        screen.findViewById<EditText>(R.id.mEditTextDescriptionIssue)!!.setText("Cửa sổ kẹt")
        assertTrue(send.isEnabled)
        send.performClick()
        Flow.dialog(screen)
        val sent = Flow.server.store.all("issues").last()
        assertEquals(listOf("p2", "rm4", "rt4", "13"), listOf("property", "room", "renter", "category").map { sent.s(it) })
    }

    @Test
    fun historyFiltersByHouseAndMonth() {
        val screen = history(Flow.signIn()) as IssueHistoryActivity
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        Flow.until { codes(list).size == 2 }
        assertEquals(listOf("Issue LL0201", "Issue LL0202"), codes(list))

        pick(screen.findViewById(R.id.mTextViewCategory)!!, "Nhà trọ Bách Khoa")
        Flow.until { codes(list) == listOf("Issue LL0202") }
        assertEquals("Nhà trọ Bách Khoa", screen.findViewById<TextView>(R.id.mTextViewCategory)!!.text.toString())

        // May 2025 in the month picker: nothing of that house, then all houses again
        screen.findViewById<View>(R.id.mImageViewFilterDate)!!.performClick()
        val picker = Flow.dialogOf<com.fennolio.citizen.dialog.monthyear.YearMonthPickerDialog>(screen).view!!
        picker.findViewById<View>(R.id.mTextViewYear)!!.performClick()
        Flow.row(picker.findViewById(R.id.mRecyclerViewYear)!!, 2025 - 1900).findViewById<View>(R.id.mTextView)!!.performClick()
        picker.findViewById<View>(R.id.mTextViewMonth)!!.performClick()
        Flow.row(picker.findViewById(R.id.mRecyclerViewMonth)!!, 4).findViewById<View>(R.id.mTextView)!!.performClick()
        picker.findViewById<View>(R.id.mButtonOK)!!.performClick()
        Flow.until { Flow.all(list).flatten().contains(screen.getString(R.string.no_information)) }
        pick(screen.findViewById(R.id.mTextViewCategory)!!, screen.getString(R.string.all))
        Flow.until { codes(list) == listOf("Issue LL0201") }
    }
}
