/*
 * Drives the issue history screen, opened from the home menu, against the stub server's seeded
 * issues PA0102 and PA0101. shown() reads each row's issue code, or the empty-list message. The
 * first test switches the building menu to a building without issues and back, then opens a
 * detail. The second narrows the list by search and then by a month picked in the date dialog. It
 * then adds eleven copies of issue 102 on the server to check the first page of ten and the load
 * of the rest from the bottom.
 */
package com.fennolio.citizen.issues

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: the issue history from the home menu, its building menu, search, month filter and paging. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @After
    fun settle() = Stub.settle()

    /** What the rows show: each issue's code, or the message of an empty list. */
    private fun shown(history: Activity): List<String> = (0 until list(history).adapter!!.itemCount).map { i ->
        val row = rowNow(list(history), i) ?: return emptyList()
        // An issue row has a code view, while the empty-list row has only an error text, so its
        // message is read instead.
        text(row, if (row.findViewById<TextView>(R.id.mTextViewCodeIssue) != null) R.id.mTextViewCodeIssue else R.id.mTextViewError)
    }

    /**
     * Prefixes each code with the localized issue label, as the rows show it.
     */
    private fun codes(a: Activity, vararg c: String) = c.map { a.getString(R.string.issue) + " " + it }

    @Test
    fun historyShowsTheUsersIssuesFiltersByBuildingAndOpensOne() {
        Stub.start()
        val history = openHistory()
        // Newest first: PA0102 above PA0101.
        assertEquals(codes(history, "PA0102", "PA0101"), shown(history))
        assertEquals(listOf(R.string.processing, R.string.complete).map(history::getString),
            (0..1).map { text(row(list(history), it), R.id.mTextViewStatus) })

        click(history, R.id.mTextViewCategory)
        // Popup row 2 is a building where the user has no issues.
        popupRow(2)
        assertEquals("Thành Công Tower", text(history, R.id.mTextViewCategory))
        Stub.waitFor { shown(history) == listOf(history.getString(R.string.no_information)) }
        click(history, R.id.mTextViewCategory)
        popupRow(1)
        // Row 1 brings back the list with both issues.
        Stub.waitFor { shown(history) == codes(history, "PA0102", "PA0101") }

        val detail = openDetail(history, 1)
        assertEquals("PA0101", text(row(list(detail), 0), R.id.mTextViewCode))
    }

    @Test
    fun searchMonthAndPagingNarrowAndExtendTheList() {
        val server = Stub.start()
        val history = openHistory()
        val search = history.v<EditText>(R.id.mEditTextSearch)
        search.setText("0101")
        // The search runs on the keyboard's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Stub.waitFor { shown(history) == codes(history, "PA0101") }
        search.setText("")

        // month filter: May 2025
        click(history, R.id.mImageViewFilterDate)
        val picker = dialogView(history, R.id.mButtonOK)
        picker.v<TextView>(R.id.mTextViewYear).performClick()
        // The year list starts at 1900, so 2025 is row 2025 - 1900 = 125.
        clickRow(picker.v(R.id.mRecyclerViewYear), 2025 - 1900, R.id.mTextView)
        picker.v<TextView>(R.id.mTextViewMonth).performClick()
        // Month rows count from zero, so row 4 is May.
        clickRow(picker.v(R.id.mRecyclerViewMonth), 4, R.id.mTextView)
        picker.v<TextView>(R.id.mButtonOK).performClick()
        // Only PA0102 falls in May 2025.
        Stub.waitFor { shown(history) == codes(history, "PA0102") }

        // eleven reports from June: pulling down clears the filter and shows the first page of ten,
        // pulling up at the bottom brings the other three
        synchronized(server.store) { repeat(11) { server.store.add("issues", server.store.byId("issues", "102")!!.deepCopy()
            .apply { addProperty("id", "9$it"); addProperty("created", "2025-06-${10 + it}T08:00:00.000Z") }) } }
        val swipe = history.v<View>(R.id.mSwipeRefreshLayout)
        // Dragging down from y 10 to y 400 is the pull to refresh.
        drag(swipe, 10, 400)
        // Thirteen issues exist now, but the first page holds ten.
        Stub.waitFor { list(history).adapter!!.itemCount == 10 }
        list(history).scrollToPosition(9)
        // Waits until the list is scrolled to its bottom.
        Stub.waitFor { !list(history).canScrollVertically(1) }
        // Dragging up at the bottom asks for the next page.
        drag(swipe, 340, 10)
        Stub.waitFor { list(history).adapter!!.itemCount == 13 }
        // The seed issues are older than the June copies, so they end the full list.
        assertEquals(codes(history, "PA0102", "PA0101"), shown(history).takeLast(2))
    }
}
