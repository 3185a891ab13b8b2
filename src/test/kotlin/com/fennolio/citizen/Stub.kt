package com.fennolio.citizen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.splash.SplashActivity
import com.fennolio.citizen.services.api.APIService
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import stubserver.StubServer

/** Test helper: the stub server on a free loopback port, and running the app's screens as Android would. */
object Stub {
    private var running: StubServer? = null

    /** Starts the stub server once per JVM, points the app's base URLs at it, and resets its state to the seed. */
    fun start(): StubServer {
        val server = running ?: StubServer().also { it.start(); running = it }
        server.handle!!.applyToSystemProperties()
        server.reset()
        return server
    }

    /** Launches the app as its launcher does with u1's account stored; Splash signs in and opens Main. */
    fun signIn(): Activity {
        PreferenceHelper.saveLoginAccount(RuntimeEnvironment.getApplication(), "+84", "0901234567", "matkhau123")
        return launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp threads), or fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /**
     * Runs the main looper until the app has no request in flight and nothing left to run, so that
     * no answer lands in the next test's setup (a form reloads its lists after a report is sent).
     */
    fun settle() {
        val retrofit = APIService::class.java.getDeclaredField("mRetrofit").apply { isAccessible = true }.get(APIService) as Retrofit
        val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher()
        waitFor { dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    }

    /**
     * Launches [start] with [intent], then follows every activity the app starts by itself, each
     * created and resumed as Android would, until none is started within [settleMs]; returns the
     * activity it rests on.
     */
    fun launch(start: Class<out Activity>, intent: Intent = Intent(), settleMs: Long = 3000): Activity {
        val app = RuntimeEnvironment.getApplication()
        var current: Activity = Robolectric.buildActivity(start, intent.setClass(app, start)).setup().get()
        while (true) {
            var next: Intent? = null
            val end = System.currentTimeMillis() + settleMs
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(app).nextStartedActivity
                if (next == null) Thread.sleep(20)
            }
            if (next == null) return current
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            current = Robolectric.buildActivity(cls, next).setup().get()
        }
    }
}
