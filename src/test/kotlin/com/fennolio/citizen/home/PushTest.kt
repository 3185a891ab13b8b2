/*
 * Drives the push path end to end under Robolectric against the stub server. The instance-id
 * service stores a fresh token flagged as new. After the main screen opens, the test waits until
 * the server maps that token to u1. The messaging service turns each payload of extras into a
 * posted notification, a badge count and, for facility items, a broadcast. Taps are replayed by
 * launching activities with the intent a notification or the splash screen carries, and the test
 * then checks which screen opens and which items the server records as read.
 */
package com.fennolio.citizen.home

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.firebase.FBInstanceIdService
import com.fennolio.citizen.firebase.FBMessagingService
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.screens.notification.NotificationActivity
import com.fennolio.citizen.screens.splash.SplashActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: the push token; push messages: notification, facility broadcast, badge, the screen a tap opens. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * JUnit calls Stub.settle after each test, even one that fails.
     */
    @After
    fun settle() = Stub.settle()

    /**
     * Builds the JSON kept under the "data" extra: an item id, a type that picks the screen, and a
     * ref_id; item("n3", "building_notification", "nt1") gives
     * {"id":"n3","type":"building_notification","data":{"ref_id":"nt1"}}.
     */
    private fun item(id: String, type: String, ref: String) =
        """{"id":"$id","type":"$type","data":{"ref_id":"$ref"}}"""

    /**
     * Puts each pair on [to] as a string extra and returns that same intent, so one payload can
     * start either the messaging service or the splash screen.
     */
    private fun extras(vararg payload: Pair<String, String>, to: Intent) = to.apply { payload.forEach { putExtra(it.first, it.second) } }

    @Test
    fun newTokenIsRegisteredAndAPushPostsNotificationSetsBadgeAndOpensItsScreen() {
        val server = Stub.start()
        watchBadge()
        // Starting the instance-id service with the token-refresh action makes it store a token;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(FBInstanceIdService::class.java, Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1)
        val token = PreferenceHelper.getFBToken(app)
        // Right after the refresh, the token is stored and still flagged as new, which means it
        // has not reached the server yet.
        assertTrue(token.isNotEmpty() && PreferenceHelper.getFBNewToken(app))
        openMain()
        // The wait holds until the server maps the token to u1 and the app has cleared the new
        // flag.
        Stub.waitFor { server.store.devices[token] == "u1" && !PreferenceHelper.getFBNewToken(app) }

        fun push(vararg payload: Pair<String, String>) =
            Robolectric.buildService(FBMessagingService::class.java, extras(*payload, to = Intent())).create().startCommand(0, 1)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        push("title" to "Ban quản lý", "message" to "Cắt nước bảo trì bể ngầm", "data" to item("n3", "building_notification", "nt1"), "badge" to "4")
        // single() both fetches the notification and asserts that the first push posted exactly
        // one.
        val notice = notices.allNotifications.single()
        assertEquals("Cắt nước bảo trì bể ngầm", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(4, badge())

        // facility news is also broadcast to the facilities screen; badge 0 clears the count
        push("title" to "Tiện ích", "message" to "Đã duyệt", "data" to item("n14", "facility_1", "fr1"), "badge" to "0")
        // The second push adds a second notification rather than replacing the first, and its
        // badge "0" brings the count back to zero.
        assertEquals(2 to 0, notices.allNotifications.size to badge())
        // The broadcast carries the whole data JSON, so finding fr1 in it shows that the facility
        // item's ref_id was passed on.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.fennolio.REGISTERED_FACILITY" && it.getStringExtra("data")!!.contains("fr1") })

        // The first notification's PendingIntent, replayed on MainActivity, must end on
        // NotificationActivity for a building_notification item.
        assertEquals(NotificationActivity::class.java, Stub.launch(MainActivity::class.java, shadowOf(notice.contentIntent).savedIntent).javaClass)
        // Opening the item marks n3 read on the server asynchronously, hence the wait.
        Stub.waitFor { isRead(server, "n3") }
    }

    /** A push tapped while the app is closed: Splash signs in, Main opens the screen its type names, if any. */
    private fun opens(vararg payload: Pair<String, String>): Pair<MainActivity, String?> {
        // Splash gets the payload as extras on a launcher intent, as in a cold start from a tap.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, extras(*payload, to = Intent(Intent.ACTION_MAIN))).setup().get()
        // Main is built from the intent Splash started, so the payload travels on to it.
        val main = Robolectric.buildActivity(MainActivity::class.java, started(splash)).setup().get()
        // Returns the class name of the activity Main went on to start, or null when it started
        // none.
        return main to started(main, false)?.component?.className
    }

    @Test
    fun pushTypePicksTheScreenAndWhetherItIsMarkedRead() {
        val server = Stub.start()
        openMain() // signed in before, closed since
        val screens = "com.fennolio.citizen.screens"
        // issue_building_process and issue_ca_created both name an issue, but they lead to detail
        // screens in different packages.
        assertEquals("$screens.issuedetail.IssueDetailActivity", opens("data" to item("n13", "issue_building_process", "102")).second)
        assertEquals("$screens.police.issuedetail.IssueDetailActivity", opens("data" to item("n10", "issue_ca_created", "301")).second)
        // a bill reminder for another phone number opens nothing and says so
        val (main, bill) = opens("data" to item("n12", "bill_sent", "bill1"), "phone_number" to "0999999999")
        assertNull(bill)
        assertEquals(main.getString(R.string.you_no_reminder), message(main))
        Stub.waitFor { isRead(server, "n13") }
        // Of the three opened items, only n13 is marked read: n10 opened its screen without
        // marking it, and n12 opened nothing.
        assertFalse(isRead(server, "n10") || isRead(server, "n12"))
    }
}
