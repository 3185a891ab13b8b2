/*
 * Checks that the drawer's feedback entry opens FeedbackActivity, that its header shows the
 * feedback string, and that tapping the back image finishes the screen.
 */
package com.fennolio.citizen.servicestest

import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.screens.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 25: feedback from the drawer. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Test
    fun feedbackOpensFromTheDrawerAndBackCloses() {
        val screen = fromMain(R.id.mTextViewMenuFeedback)
        assertEquals(FeedbackActivity::class.java, screen.javaClass)
        assertEquals(app.getString(R.string.feedback), screen.findViewById<TextView>(R.id.mTextViewHeaderTitle)!!.text.toString())
        // isFinishing becomes true as soon as finish is called, so it can be checked right after
        // the click.
        screen.findViewById<android.view.View>(R.id.mImageViewBack)!!.performClick()
        assertTrue(screen.isFinishing)
    }
}
