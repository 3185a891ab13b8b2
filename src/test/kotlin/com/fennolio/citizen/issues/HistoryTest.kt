package com.fennolio.citizen.issues

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.helper.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** Job 18: the issue history from the home menu, its building menu, search, month filter and paging. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /** What the rows show: each issue's code, or the message of an empty list. */
    private fun shown(history: Activity): List<String> = (0 until list(history).adapter!!.itemCount).map { i ->
        val row = rowNow(list(history), i) ?: return emptyList()
        text(row, if (row.findViewById<TextView>(R.id.mTextViewCodeIssue) != null) R.id.mTextViewCodeIssue else R.id.mTextViewError)
    }

    private fun codes(a: Activity, vararg c: String) = c.map { a.getString(R.string.issue) + " " + it }

    @Test
    fun historyShowsTheUsersIssuesFiltersByBuildingAndOpensOne() {
        Stub.start()
        val history = openHistory()
        assertEquals(codes(history, "PA0102", "PA0101"), shown(history))
        assertEquals(listOf(R.string.processing, R.string.complete).map { history.getString(it) },
            (0..1).map { text(row(list(history), it), R.id.mTextViewStatus) })

        click(history, R.id.mTextViewCategory)
        popupRow(2)
        assertEquals("Thành Công Tower", text(history.window.decorView, R.id.mTextViewCategory))
        Stub.waitFor { shown(history) == listOf(history.getString(R.string.no_information)) }
        click(history, R.id.mTextViewCategory)
        popupRow(1)
        Stub.waitFor { shown(history) == codes(history, "PA0102", "PA0101") }

        val detail = openDetail(history, 1)
        assertEquals("PA0101", text(row(list(detail), 0), R.id.mTextViewCode))
    }

    @Test
    fun searchMonthAndPagingNarrowAndExtendTheList() {
        Stub.start()
        val history = openHistory()
        val search = history.findViewById<EditText>(R.id.mEditTextSearch)!!
        search.setText("0101")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Stub.waitFor { shown(history) == codes(history, "PA0101") }
        search.setText("")

        // month filter: May 2025
        click(history, R.id.mImageViewFilterDate)
        val picker = dialogView(history)
        picker.findViewById<TextView>(R.id.mTextViewYear)!!.performClick()
        clickRow(picker.findViewById(R.id.mRecyclerViewYear)!!, 2025 - 1900, R.id.mTextView)
        picker.findViewById<TextView>(R.id.mTextViewMonth)!!.performClick()
        clickRow(picker.findViewById(R.id.mRecyclerViewMonth)!!, 4, R.id.mTextView)
        picker.findViewById<TextView>(R.id.mButtonOK)!!.performClick()
        Stub.waitFor { shown(history) == codes(history, "PA0102") }

        // eleven more reports from another phone: pulling down clears the filter and shows the first
        // page of ten, pulling up at the bottom brings the other three
        val token = PreferenceHelper.getLoginSuccess(app)!!.accessToken
        repeat(11) {
            val c = URL(System.getProperty("citizen.url.main") + "issue/api/issue/building-mobile/").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Authorization", "Bearer $token")
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { o -> o.write("""{"building_id":"b1","apartment_id":"a1","category":"2","description":"Đèn số $it hỏng"}""".toByteArray()) }
            assertEquals(201, c.responseCode)
        }
        val swipe = history.findViewById<android.view.View>(R.id.mSwipeRefreshLayout)!!
        drag(swipe, 10, 400)
        Stub.waitFor { list(history).adapter!!.itemCount == 10 }
        list(history).scrollToPosition(9)
        drag(swipe, 400, 10)
        Stub.waitFor { list(history).adapter!!.itemCount == 13 }
        assertEquals(codes(history, "PA0102", "PA0101"), shown(history).takeLast(2))
    }
}
