/*
 * Walks the sign-in paths against the stub server: a phone number leads to the password screen
 * when the account is known and to the SMS code screen when it is new, and an unknown number is
 * refused. The code screen checks, resends and reports an unreachable server, the new password
 * screen saves the password and carries the company introduction back up, and the password screen
 * signs in or starts a forgotten-password reset. The helpers phone and code type into the same
 * widget ids the screens use. Results move up the screen chain by handBack, child first, and the
 * final target is read from each result intent's "target" extra.
 */
package com.fennolio.citizen.account

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Button
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.dialog.loading.LoadingDialog
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.companyintroduce.CompanyIntroduceActivity
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.newpassword.NewPasswordActivity
import com.fennolio.citizen.screens.password.PasswordActivity
import com.fennolio.citizen.screens.phone.PhoneActivity
import com.fennolio.citizen.screens.verify.VerifyActivity
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 4-7: phone number, SMS code, new password and company introduction, sign-in with the password. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Types the number and taps Next, then returns the phone screen still open; callers read where
     * it led through nextStarted or openNext.
     */
    private fun phone(number: String): PhoneActivity {
        val phone = open(PhoneActivity::class.java)
        type(phone, R.id.mEditTextPhoneNumber, number)
        click(phone, R.id.mButtonNext)
        return phone
    }

    /**
     * Puts one character of digits into each of the four code fields in order, so digits needs at
     * least four characters or indexing fails.
     */
    private fun code(a: Activity, digits: String) {
        listOf(R.id.mEditTextFirstCode, R.id.mEditTextSecondCode, R.id.mEditTextThreeCode, R.id.mEditTextFourCode)
            .forEachIndexed { i, id -> type(a, id, digits[i].toString()) }
    }

    @Test
    fun phoneNumberGoesToPasswordWhenKnownAndToTheSmsCodeWhenNew() {
        Stub.start()
        val phone = open(PhoneActivity::class.java)
        // Next is enabled only while the number field is not empty: disabled at first, enabled
        // after typing, disabled again once cleared.
        assertFalse(enabled(phone, R.id.mButtonNext))
        type(phone, R.id.mEditTextPhoneNumber, "0901234567")
        assertTrue(enabled(phone, R.id.mButtonNext))
        type(phone, R.id.mEditTextPhoneNumber, "")
        assertFalse(enabled(phone, R.id.mButtonNext))

        // 0901234567 is a known account and reaches PasswordActivity with the number and the +84
        // code as extras; 0912345678 is new and reaches VerifyActivity.
        phone("0901234567")
        val password = nextStarted()
        assertEquals(PasswordActivity::class.java.name, password.component!!.className)
        assertEquals("0901234567", password.getStringExtra("phone_number"))
        assertEquals("+84", password.getStringExtra("int_tel_code"))

        phone("0912345678")
        val verify = nextStarted()
        assertEquals(VerifyActivity::class.java.name, verify.component!!.className)
        assertEquals("0912345678", verify.getStringExtra("phone_number"))
        // The default of true means this passes only when forget_password is present and false.
        assertFalse(verify.getBooleanExtra("forget_password", true))
    }

    @Test
    fun anUnknownPhoneNumberIsRefused() {
        val server = Stub.start()
        // 0900000000 is refused: the dialog title says so, no screen starts and the store records
        // no SMS.
        val phone = phone("0900000000")
        assertEquals(phone.getString(R.string.phone_number_incorrect_title), dialog(phone).mTitle)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(server.store.smsSent.isEmpty())
    }

    @Test
    fun smsCodeIsCheckedAndResent() {
        val server = Stub.start()
        phone("0912345678")
        val verify = openNext()
        // smsSent counts codes per user id, and opening the code screen for the new number has
        // already sent one to u2.
        assertEquals(1, server.store.smsSent["u2"])

        // Send again raises the count to 2, shows the please-wait text and disables the resend
        // link.
        click(verify, R.id.mTextViewSendAgain)
        Stub.waitFor { server.store.smsSent["u2"] == 2 }
        Stub.waitFor { verify.findViewById<View>(R.id.mTextViewPleaseWait)!!.isShown }
        assertFalse(verify.findViewById<View>(R.id.mTextViewSendAgain)!!.isEnabled)

        // 0000 is rejected with the error dialog and no screen starts; 5678 is accepted for u2,
        // opens NewPasswordActivity and marks u2 verified in the store.
        code(verify, "0000")
        click(verify, R.id.mButtonNext)
        assertEquals(verify.getString(R.string.verify_code_error), dialog(verify).mTitle)
        assertNull(shadowOf(app).nextStartedActivity)

        code(verify, "5678")
        assertTrue(enabled(verify, R.id.mButtonNext))
        click(verify, R.id.mButtonNext)
        val next = nextStarted()
        assertEquals(NewPasswordActivity::class.java.name, next.component!!.className)
        assertEquals("0912345678", next.getStringExtra("phone_number"))
        assertTrue(server.store.verified.contains("u2"))
    }

    @Test
    fun smsCodeCheckWithTheServerUnreachableSaysSoAndStopsLoading() {
        val server = Stub.start()
        phone("0912345678")
        val verify = openNext() as FragmentActivity
        code(verify, "5678")
        // The ports are kept before stopping so the finally block restarts the stub on the same
        // ports even when the assertion fails.
        val ports = server.handle!!
        server.stop()
        try {
            click(verify, R.id.mButtonNext)
            assertEquals(verify.getString(R.string.error_connect), dialog(verify).mMessage)
        } finally {
            server.start(ports.httpPort, ports.socketPort)
        }
        // After the connection error the loading dialog is gone and no screen has started.
        assertTrue(verify.supportFragmentManager.fragments.none { it is LoadingDialog })
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newPasswordSignsInAndTheCompaniesAreIntroduced() {
        val server = Stub.start()
        phone("0912345678")
        val verify = openNext()
        code(verify, "5678")
        click(verify, R.id.mButtonNext)
        val newPassword = openNext()
        // A matching pair of "abc12" still leaves Next disabled, and so does a mismatched pair;
        // only the matching "matkhau9" pair enables it.
        type(newPassword, R.id.mEditTextNewPassword, "abc12")
        type(newPassword, R.id.mEditTextAgainPassword, "abc12")
        assertFalse(enabled(newPassword, R.id.mButtonNext))
        type(newPassword, R.id.mEditTextNewPassword, "matkhau9")
        type(newPassword, R.id.mEditTextAgainPassword, "matkhau8")
        assertFalse(enabled(newPassword, R.id.mButtonNext))
        type(newPassword, R.id.mEditTextAgainPassword, "matkhau9")
        assertTrue(enabled(newPassword, R.id.mButtonNext))
        click(newPassword, R.id.mButtonNext)

        // Once the screen finishes, the new password is in the stub's u2 account and stored
        // locally as well.
        Stub.waitFor { newPassword.isFinishing }
        assertEquals("matkhau9", server.store.byId("accounts", "u2")!!.get("password").asString)
        assertEquals("matkhau9", PreferenceHelper.getPassword(app))
        val result = shadowOf(newPassword).resultIntent
        // The result names CompanyIntroduceActivity, and handing it back makes the code screen
        // pass the same target up in its own result.
        assertEquals(CompanyIntroduceActivity::class.java.simpleName, result.getStringExtra("target"))
        // the target goes back up through the SMS code screen
        handBack(verify, newPassword)
        assertEquals(CompanyIntroduceActivity::class.java.simpleName, shadowOf(verify).resultIntent.getStringExtra("target"))

        // u2's result carries two companies; opening their introduction, one Continue tap shows
        // Begin, and Begin starts MainActivity.
        val companies = result.getParcelableExtra<CompanyIntroduceResult>("company_introduce")!!
        assertEquals(listOf("Sông Hồng Services", "Minh Khai Housing"), companies.results.map { it.brand })
        val intro = open(CompanyIntroduceActivity::class.java, Intent().putExtra("company_introduce", companies))
        val begin = intro.findViewById<Button>(R.id.mButtonBegin)!!
        assertFalse(begin.isShown)
        click(intro, R.id.mButtonContinue)
        Stub.waitFor { begin.isShown }
        begin.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun signInFromTheLanguageScreenThroughToTheCompanyIntroduction() {
        Stub.start()
        // Marking the introduction as seen lets the language screen's Next pass through the
        // introduction straight to the phone screen.
        PreferenceHelper.saveIntroduction(app, true)
        val language = open(LanguageActivity::class.java)
        click(language, R.id.mButtonNext)
        val intro = openNext()
        val phone = openNext()
        type(phone, R.id.mEditTextPhoneNumber, "0901234567")
        click(phone, R.id.mButtonNext)
        val password = openNext()

        // The wrong password matkhau12 shows the incorrect-password dialog and stores no password.
        type(password, R.id.mEditTextPassword, "matkhau12")
        click(password, R.id.mButtonLogin)
        assertEquals(password.getString(R.string.password_incorrect_message), dialog(password).mTitle)
        assertEquals("", PreferenceHelper.getPassword(app))

        type(password, R.id.mEditTextPassword, "matkhau123")
        click(password, R.id.mButtonLogin)
        // A correct password finishes the screen and stores the phone and password; results then
        // go back phone, introduction, language, and only then does the language screen start the
        // company introduction and finish.
        Stub.waitFor { password.isFinishing }
        assertEquals("0901234567", PreferenceHelper.getPhoneNumber(app))
        assertEquals("matkhau123", PreferenceHelper.getPassword(app))
        handBack(phone, password)
        handBack(intro, phone)
        handBack(language, intro)
        val companies = openNext()
        assertEquals(CompanyIntroduceActivity::class.java, companies.javaClass)
        assertTrue(language.isFinishing)
        val brands = companies.intent.getParcelableExtra<CompanyIntroduceResult>("company_introduce")!!.results.map { it.brand }
        // u1 belongs to three companies.
        assertEquals(3, brands.size)
    }

    @Test
    fun signInWithNoCompanyGoesStraightToMain() {
        Stub.start()
        // The account 0987654321 has no company, so its sign-in targets MainActivity directly.
        val password = open(PasswordActivity::class.java,
            Intent().putExtra("int_tel_code", "+84").putExtra("phone_number", "0987654321"))
        type(password, R.id.mEditTextPassword, "quanly123")
        click(password, R.id.mButtonLogin)
        Stub.waitFor { password.isFinishing }
        assertEquals(MainActivity::class.java.simpleName, shadowOf(password).resultIntent.getStringExtra("target"))
    }

    @Test
    fun forgottenPasswordSendsACodeAndSetsANewPassword() {
        val server = Stub.start()
        val password = open(PasswordActivity::class.java,
            Intent().putExtra("int_tel_code", "+84").putExtra("phone_number", "0901234567"))
        // Forgotten password opens the code screen with forget_password true and sends u1 a code;
        // 1234 is accepted for u1.
        click(password, R.id.mTextViewForgetPassword)
        val verify = openNext()
        assertTrue(verify.intent.getBooleanExtra("forget_password", false))
        Stub.waitFor { server.store.smsSent["u1"] == 1 }
        code(verify, "1234")
        click(verify, R.id.mButtonNext)
        val newPassword = openNext()
        type(newPassword, R.id.mEditTextNewPassword, "moi12345")
        type(newPassword, R.id.mEditTextAgainPassword, "moi12345")
        click(newPassword, R.id.mButtonNext)
        Stub.waitFor { newPassword.isFinishing }
        // The new password replaces u1's in the store, and the CompanyIntroduceActivity target
        // passes up through the code screen to the password screen.
        assertEquals("moi12345", server.store.byId("accounts", "u1")!!.get("password").asString)
        handBack(verify, newPassword)
        handBack(password, verify)
        assertEquals(CompanyIntroduceActivity::class.java.simpleName, shadowOf(password).resultIntent.getStringExtra("target"))
    }
}
