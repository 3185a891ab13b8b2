/*
 * Checks that launching SplashActivity with the launcher intent, with the stub started but no
 * saved account, ends on LanguageActivity.
 */
package com.fennolio.citizen.start

import android.content.Intent
import com.fennolio.citizen.Stub
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun launchWithNoStoredAccountOpensTheLanguageScreen() {
        Stub.start()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val screen = Stub.launch(SplashActivity::class.java, launcher)
        // The activity Stub.launch hands back must be LanguageActivity, not Splash itself.
        assertEquals(LanguageActivity::class.java, screen.javaClass)
    }
}
