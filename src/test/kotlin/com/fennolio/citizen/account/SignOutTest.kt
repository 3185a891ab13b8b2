/*
 * Covers signing out from the main screen's drawer and the exit screen. Sign-out is checked end to
 * end: the push token is registered for u1, then confirming the logout dialog must clear it on the
 * server and clear the stored account. Exit is checked by starting the exit screen with
 * FLAG_ACTIVITY_CLEAR_TASK and seeing it finish as soon as it opens.
 */
package com.fennolio.citizen.account

import android.content.Intent
import android.widget.Button
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.exit.ExitActivity
import com.fennolio.citizen.firebase.FBInstanceIdService
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.google.firebase.iid.FirebaseInstanceIdService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 8: signing out from the drawer, and the exit screen. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    @Test
    fun signOutRemovesThePushTokenAndTheStoredAccount() {
        val server = Stub.start()
        // Running the instance-id service with its event stores a push token, which the sign-in
        // then registers on the server for u1.
        Robolectric.buildService(FBInstanceIdService::class.java, Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT))
            .create().startCommand(0, 1)
        val token = PreferenceHelper.getFBToken(app)
        val main = Stub.signIn() as MainActivity
        Stub.waitFor { server.store.devices[token] == "u1" }

        // The drawer's logout item asks for confirmation with a Logout button; OK starts the
        // language screen, finishes main, removes the device and clears the stored phone, password
        // and login result.
        click(main, R.id.mTextViewMenuLogout)
        val confirm = dialog(main)
        assertEquals(main.getString(R.string.are_you_logout), confirm.mMessage)
        assertEquals(main.getString(R.string.logout), confirm.requireView().findViewById<Button>(R.id.mButtonOk)!!.text.toString())
        okDialog(main)
        assertEquals(LanguageActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(main.isFinishing)
        assertTrue(server.store.devices.isEmpty())
        assertEquals("", PreferenceHelper.getPhoneNumber(app))
        assertEquals("", PreferenceHelper.getPassword(app))
        assertEquals(null, PreferenceHelper.getLoginSuccess(app))
    }

    @Test
    fun exitClosesTheWholeTask() {
        // exitApplication starts ExitActivity with FLAG_ACTIVITY_CLEAR_TASK, and the screen
        // finishes as soon as it is opened.
        ExitActivity.exitApplication(app)
        val exit = nextStarted()
        assertTrue(exit.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(open(ExitActivity::class.java, exit).isFinishing)
    }
}
