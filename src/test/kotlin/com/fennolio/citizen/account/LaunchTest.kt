/*
 * Drives the app's first screens under Robolectric against the stub server from Stub.start(): the
 * splash screen's sign-in with a stored account, the update prompt, the language choice, the
 * introduction slides and the back path from the phone screen. Each test starts the server itself
 * and seeds PreferenceHelper values before opening the first screen. It then follows the app from
 * screen to screen with the shared steps open, openNext and nextStarted, and returns results with
 * handBack in the order Android would.
 */
package com.fennolio.citizen.account

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.introduce.IntroduceActivity
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.phone.PhoneActivity
import com.fennolio.citizen.screens.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1-3: launch, language, introduction slides. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * JUnit runs this after every test, passed or failed, so Stub.settle is the one shared
     * teardown for whatever Stub.start set up.
     */
    @After
    fun settle() = Stub.settle()

    /**
     * A getter, so each read builds a new launcher intent and one launch never sees changes made
     * to another's.
     */
    private val launcher get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun launchSignsInWithTheStoredAccountAndOpensMain() {
        Stub.start()
        // The splash screen signs in with this stored account; the assertions below expect the
        // main screen and u1 saved as the signed-in user.
        PreferenceHelper.saveLoginAccount(app, "+84", "0901234567", "matkhau123")
        val screen = Stub.launch(SplashActivity::class.java, launcher)
        assertEquals(MainActivity::class.java, screen.javaClass)
        assertEquals("u1", PreferenceHelper.getLoginSuccess(app)?.userId)
    }

    @Test
    fun launchTriesSignInWhenAnyValueIsStoredAndFallsBackToLanguageWhenRefused() {
        Stub.start()
        // no country code stored: sign-in is still tried with the phone and password
        PreferenceHelper.saveLoginAccount(app, "", "0901234567", "matkhau123")
        assertEquals(MainActivity::class.java, Stub.launch(SplashActivity::class.java, launcher).javaClass)
        // a password the server refuses
        PreferenceHelper.saveLoginAccount(app, "+84", "0901234567", "sai")
        assertEquals(LanguageActivity::class.java, Stub.launch(SplashActivity::class.java, launcher).javaClass)
    }

    @Test
    fun anyScreenShowsTheUpdatePromptWhenANewerVersionExists() {
        val server = Stub.start()
        val language = open(LanguageActivity::class.java)
        Stub.waitFor(1000) { true }
        // At the stub's starting version no MessageDialog is present on the language screen.
        assertTrue(language.supportFragmentManager.fragments.none { it is com.fennolio.citizen.dialog.message.MessageDialog })

        // Edited while holding the store's monitor because the running stub server works on the
        // same data; raising the android version to 1.9 makes the next screen opened, here the
        // phone screen, show the update prompt.
        synchronized(server.store) { server.store.data.getAsJsonObject("versions").addProperty("android", "1.9") }
        val phone = open(PhoneActivity::class.java)
        assertEquals(phone.getString(R.string.update_title), dialog(phone).mTitle)
        okDialog(phone)
        // OK on the prompt starts a VIEW intent whose data ends with the app's package id.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().endsWith("id=com.fennolio.citizen"))
    }

    @Test
    fun languageChoiceIsSavedAndTheStringsFollowIt() {
        Stub.start()
        // With nothing stored, the splash ends on the language screen, so the cast holds.
        val language = Stub.launch(SplashActivity::class.java, launcher) as LanguageActivity
        val next = language.findViewById<Button>(R.id.mButtonNext)!!
        assertEquals(language.getString(R.string.button_next), next.text.toString())

        val rows = language.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        // The list fills in after the screen opens, so this waits for two rows; the row at index 1
        // picks English, which is saved as "en" and relabels Next at once.
        Stub.waitFor { rows.childCount >= 2 }
        rows.getChildAt(1).findViewById<android.view.View>(R.id.mConstraintLayoutItem)!!.performClick()
        assertEquals("en", PreferenceHelper.getLanguage(app))
        assertEquals("Next", next.text.toString())

        next.performClick()
        val intro = openNext()
        assertEquals(IntroduceActivity::class.java, intro.javaClass)
        assertEquals("Next", intro.findViewById<Button>(R.id.mButtonContinue)!!.text.toString())
        // Read through the introduction screen, the string already resolves in English after the
        // choice.
        assertEquals("Building news", intro.getString(R.string.introduction_title_1))

        // Saving "vi" again makes a newly opened screen resolve the same string in Vietnamese.
        PreferenceHelper.saveLanguage(app, "vi")
        assertEquals("Tin tức tòa nhà", open(IntroduceActivity::class.java).getString(R.string.introduction_title_1))
    }

    @Test
    fun introductionSlidesLeadToThePhoneScreenOnce() {
        Stub.start()
        val intro = open(IntroduceActivity::class.java)
        val begin = intro.findViewById<Button>(R.id.mButtonBegin)!!
        // Begin stays hidden on the first slide and shows after two taps on Continue.
        assertFalse(begin.isShown)
        click(intro, R.id.mButtonContinue)
        click(intro, R.id.mButtonContinue)
        Stub.waitFor { begin.isShown }
        begin.performClick()
        // Begin records that the introduction was seen, which is why the second open below
        // forwards straight to PhoneActivity.
        assertTrue(PreferenceHelper.getIntroduction(app))
        assertEquals(PhoneActivity::class.java.name, nextStarted().component!!.className)

        // the second time the phone screen opens straight away
        open(IntroduceActivity::class.java)
        assertEquals(PhoneActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun backFromThePhoneScreenStaysOnTheLanguageScreen() {
        Stub.start()
        // With the introduction marked as seen, the introduction screen opened from Next forwards
        // straight on to the phone screen.
        PreferenceHelper.saveIntroduction(app, true)
        val language = open(LanguageActivity::class.java)
        click(language, R.id.mButtonNext)
        val intro = openNext()
        val phone = openNext() as PhoneActivity
        phone.onBackPressed()
        // Back on the phone screen finishes it with a result whose target is the language screen;
        // handing that to the introduction screen finishes it too, and handing the introduction's
        // result to the language screen leaves it open with nothing new started.
        assertEquals(LanguageActivity::class.java.simpleName, shadowOf(phone).resultIntent.getStringExtra("target"))
        handBack(intro, phone)
        assertTrue(intro.isFinishing)
        handBack(language, intro)
        assertFalse(language.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
