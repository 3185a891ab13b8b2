/*
 * Decides at launch whether to route to language selection or to sign in automatically. onCreate
 * waits two seconds, starts App Center analytics and crash reporting, then checks the stored
 * credentials. When some are present it asks PasswordPresenter to log in, and the presenter's
 * callbacks end the splash by opening LanguageActivity on failure or MainActivity on success.
 */
package com.fennolio.citizen.screens.splash

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.language.LanguageActivity
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.password.PasswordInterface
import com.fennolio.citizen.screens.password.PasswordPresenter
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity(), PasswordInterface.RequiredViewOps {
    companion object {
        val TAG = SplashActivity::class.java.simpleName
    }

    private var mPasswordPresenter: PasswordPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks the calling main thread for 2000 ms before any of the setup below runs.
        SystemClock.sleep(TimeUnit.SECONDS.toMillis(2))
        AppCenter.start(
            application,
            "<APP_CENTER_APP_SECRET>",
            Analytics::class.java,
            Crashes::class.java
        )
        mPasswordPresenter = PasswordPresenter(this)
        // Language selection is chosen only when all three stored values are empty; if any one is
        // present, even a partial set, a sign-in is tried with whatever is stored.
        if (TextUtils.isEmpty(PreferenceHelper.getIntTelCode(this)) &&
            TextUtils.isEmpty(PreferenceHelper.getPhoneNumber(this)) &&
            TextUtils.isEmpty(PreferenceHelper.getPassword(this)))
        {
            startActivity(Intent(this, LanguageActivity::class.java))
            finish()
        } else {
            mPasswordPresenter?.getLoginPassword(
                SignInRequest(
                    PreferenceHelper.getIntTelCode(
                        this
                    ),
                    PreferenceHelper.getPhoneNumber(this),
                    PreferenceHelper.getPassword(this)
                )
            )
        }
    }

    /**
     * Nothing is shown while waiting, so the splash stays up until one of the callbacks below
     * finishes it.
     */
    override fun waitingConnectServer() {
    }

    override fun connectServerError() {
        startActivity(Intent(this, LanguageActivity::class.java))
        finish()
    }

    /**
     * The error code is ignored, so every login failure sends the user back to language selection,
     * as a connection error does.
     */
    override fun getLoginError(code: Int?) {
        startActivity(Intent(this, LanguageActivity::class.java))
        finish()
    }

    override fun getLoginFinish(value: LoginSuccessResult?) {
        // The successful result is stored before MainActivity starts; the value returned by
        // getScreen is discarded.
        PreferenceHelper.saveLoginSuccess(this, value)
        PreferenceHelper.getScreen(this)
        val intent = Intent(this, MainActivity::class.java)
        // Any "data" extra is forwarded as "news_feed" and then removed from this intent. If
        // extras exist without "data", a null is forwarded. The push's "phone_number" goes on
        // under its own name for MainActivity's bill check.
        if (getIntent()?.getExtras() != null) {
            Log.d(TAG, "SplashActivity json: " + getIntent()?.getExtras()?.getString("data"))
            intent.putExtra("news_feed", getIntent()?.getExtras()?.getString("data"))
            intent.putExtra("phone_number", getIntent()?.getExtras()?.getString("phone_number"))
            getIntent().removeExtra("data")
        }
        startActivity(intent)
        finish()
    }
}
