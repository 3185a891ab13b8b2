/*
 * Checks an issue's detail screen and the rating flow from it against the stub server, reading the
 * stored review of issue 101 back from the server's store. openRating taps the rating card on the
 * detail's first row and opens the screen that card starts. stars sets the rating bar in code, and
 * pick taps one reason button in the rating list. The second test keeps two rating screens open
 * for the same issue to show that only the first send is accepted.
 */
package com.fennolio.citizen.issues

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.custom.AmiRatingBar
import com.fennolio.citizen.screens.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 19: an issue's detail (status, unread chat count) and rating a finished issue. */
@RunWith(RobolectricTestRunner::class)
class DetailRatingTest {

    /**
     * Row 0 of the detail list is its header, which holds the rating card.
     */
    private fun openRating(detail: Activity): Activity {
        row(list(detail), 0).v<View>(R.id.mCardViewRating).performClick()
        return openNext(detail)
    }

    /**
     * Sets the bar's value in code rather than by touch; n = 0 clears the rating.
     */
    private fun stars(rating: Activity, n: Int) { rating.v<AmiRatingBar>(R.id.mRatingBar).rating = n.toFloat() }

    /**
     * Toggles reason [row] by tapping its button.
     */
    private fun pick(rating: Activity, row: Int) = clickRow(list(rating), row, R.id.mButton)

    /**
     * Reads one review field as JSON text, so strings keep their quotes: a rate of 4 reads back as
     * "4" with quotes, and a list reads back as ["5","7"].
     */
    private fun review(server: stubserver.StubServer, key: String) = server.store.byId("issues", "101")!!.getAsJsonObject("review")[key].toString()

    @Test
    fun finishedIssueIsRatedAndTheSuccessDialogLeadsBack() {
        val server = Stub.start()
        val detail = openDetail(openHistory(), 1)
        val head = row(list(detail), 0)
        // The header shows the code, the description and the finish time in dd/MM/yyyy HH:mm.
        assertEquals(listOf("PA0101", "Ổ cắm phòng khách bị chập điện", "03/04/2025 08:30"),
            listOf(R.id.mTextViewCode, R.id.mTextViewDescription, R.id.mTextViewFinishedDate).map { text(head, it) })
        // The unread chat count arrives after the detail has loaded, hence the wait for "1".
        Stub.waitFor { text(detail, R.id.mTextViewCount) == "1" }

        val rating = openRating(detail)
        stars(rating, 4)
        pick(rating, 0)
        // Picking rows 0 and 2 at four stars is stored as fast_review ["5","7"].
        pick(rating, 2)
        rating.v<EditText>(R.id.mEditTextIdea).setText("Thợ đến nhanh")
        click(rating, R.id.mButtonSend)
        dialogView(rating, R.id.mButtonBack).v<View>(R.id.mButtonBack).performClick()
        // Checked right after the dialog, with no wait, so the review is already stored by the
        // time the success dialog shows.
        assertEquals(listOf("\"4\"", "\"Thợ đến nhanh\"", "[\"5\",\"7\"]"), listOf("rate", "review", "fast_review").map { review(server, it) })
        Stub.waitFor { rating.isFinishing }
        // The rating screen returns a result whose target names MainActivity.
        assertEquals(MainActivity::class.java.simpleName, shadowOf(rating).resultIntent.getStringExtra("target"))
        handBack(detail, rating)
        // Once that result is handed back, the detail finishes too, which takes the user back to
        // the main screen.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun ratingRules() {
        val server = Stub.start()
        val history = openHistory()
        val stale = openRating(openDetail(history, 1))
        // Two rating screens for the same finished issue come from two detail screens; stale is
        // only used at the end.
        val rating = openRating(openDetail(history, 1))
        // Send stays disabled until at least one star is set.
        assertFalse(rating.v<View>(R.id.mButtonSend).isEnabled)
        stars(rating, 2)
        // At two stars, the first reason is the slow-work one.
        assertEquals(rating.getString(R.string.work_slow), text(row(list(rating), 0), R.id.mButton))
        pick(rating, 0)
        // crossing to 4 stars swaps in the positive reasons and drops the pick made below
        stars(rating, 4)
        assertEquals(rating.getString(R.string.polite), text(row(list(rating), 0), R.id.mButton))
        stars(rating, 0)
        // Going back to zero stars disables send again.
        assertFalse(rating.v<View>(R.id.mButtonSend).isEnabled)
        stars(rating, 5)
        pick(rating, 1)
        // Going from five to four stars stays on the positive side, so the row 1 pick made at five
        // is kept and stored as ["6"].
        stars(rating, 4)
        click(rating, R.id.mButtonSend)
        Stub.waitFor { server.store.byId("issues", "101")!!.get("review").isJsonObject }
        assertEquals(listOf("\"4\"", "[\"6\"]"), listOf("rate", "fast_review").map { review(server, it) })

        // a rating sent from a screen opened before is refused: an issue is rated once
        stars(stale, 1)
        click(stale, R.id.mButtonSend)
        // The server's refusal surfaces as the generic error message.
        assertEquals(stale.getString(R.string.error_occur), dialogText(stale))
        // a rated issue says so and no longer opens the rating screen
        val rated = openDetail(history, 1)
        assertEquals(rated.getString(R.string.your_rated), text(row(list(rated), 0), R.id.mTextViewRatingStatus))
        row(list(rated), 0).v<View>(R.id.mCardViewRating).performClick()
        // Lets the click's work run before checking that nothing was started.
        Stub.waitFor { true }
        assertNull(shadowOf(rated).nextStartedActivity)
    }
}
