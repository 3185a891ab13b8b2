/*
 * Gives the bill tests a user's view of the app: finding shown views and text, tapping them, and
 * reading dialogs. Lookups walk the activity's window and the window of each open DialogFragment,
 * keep only shown views and wait through Stub.waitFor until a match appears. Screens started by
 * the app are opened with next, and push and alarm notifications with openNotification, both going
 * through Robolectric's started-activity and notification shadows.
 */
package com.fennolio.citizen.bills

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.firebase.FBMessagingService
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Calendar

/** Steps shared by the bill, receipt and paying tests: a user's taps and what the screens show. */
internal object Bills {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * An ISO date counted from today, so inDays(20) gives the yyyy-MM-dd date twenty days ahead.
     */
    fun inDays(days: Long): String = LocalDate.now().plusDays(days).toString()

    /** u1 signs in from the launcher; returns the main screen. */
    fun signIn(lang: String = "vi"): Activity {
        // Saved before sign-in so every screen opened afterwards follows that language.
        PreferenceHelper.saveLanguage(app, lang)
        return Stub.signIn()
    }

    /**
     * Roots are the activity's decor view followed by the decor view of each DialogFragment that
     * has a dialog; fragments without one are skipped.
     */
    private fun roots(a: Activity): List<View> = listOf(a.window.decorView) +
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }

    /**
     * Collects shown views depth first; a view that is not shown ends the walk there, so none of
     * its children are collected either.
     */
    private fun all(v: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (!v.isShown) return out
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) all(v.getChildAt(i), out)
        return out
    }

    /**
     * Results keep tree order, activity views before dialog views, so first picks the match
     * nearest the top of the activity.
     */
    fun views(a: Activity, id: Int): List<View> = roots(a).flatMap { all(it) }.filter { it.id == id }

    /** The shown view [id] on [a] (or its dialogs), once there is one. */
    fun view(a: Activity, id: Int): View {
        Stub.waitFor { views(a, id).isNotEmpty() }
        return views(a, id).first()
    }

    fun text(a: Activity, id: Int): String = (view(a, id) as TextView).text.toString()

    fun texts(a: Activity, id: Int): List<String> = views(a, id).map { (it as TextView).text.toString() }

    fun values(a: Activity, vararg ids: Int): List<String> = ids.map { text(a, it) }

    fun tap(a: Activity, id: Int) {
        view(a, id).performClick()
        // The extra Stub.waitFor follows every tap, so what Stub.waitFor handles after a click is
        // done before the next step reads the screen.
        Stub.waitFor { true }
    }

    fun tapText(a: Activity, text: String) {
        // Matches the whole text exactly, and the click goes to the first shown TextView found in
        // root order.
        Stub.waitFor { roots(a).flatMap { all(it) }.any { it is TextView && it.text.toString() == text } }
        roots(a).flatMap { all(it) }.first { it is TextView && it.text.toString() == text }.performClick()
    }

    /** A push about news item [type] for [ref] arrives and the user taps its notification; returns where it leads. */
    fun push(type: String, ref: String): Activity {
        // The payload nests the news type and ref_id inside a data string; the messaging service
        // built here handles it and posts a notification, which openNotification then opens.
        val data = """{"id":"n0","type":"$type","create_at":"2025-05-28T02:00:00.000Z","data":{"title":"T","desc":"D","ref_id":"$ref"}}"""
        Robolectric.buildService(FBMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "T"); putString("message", "M"); putString("data", data) }))
        return openNotification()
    }

    fun openNotification(): Activity {
        // Takes the most recent notification and launches MainActivity with the intent saved in
        // its content PendingIntent.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return Stub.launch(MainActivity::class.java, shadowOf(posted.contentIntent).savedIntent)
    }

    /** The user picks [day] on the screen's calendar. */
    fun pickDay(a: Activity, day: Calendar) = (a as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<CalendarView.OnDateChangeListener>().single()
        .onSelectedDayChange(view(a, R.id.mCalendarView) as CalendarView, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DATE])

    /**
     * Calendar.MONTH counts from 0, hence the +1: 5 June 2025 has MONTH 5 and formats as
     * "2025-06-05" here and "05/06/2025" in dmy.
     */
    fun ymd(c: Calendar) = "%04d-%02d-%02d".format(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DATE])
    fun dmy(c: Calendar) = "%02d/%02d/%04d".format(c[Calendar.DATE], c[Calendar.MONTH] + 1, c[Calendar.YEAR])

    /** The screen the app started last, created and shown as Android would. */
    fun next(): Activity {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each poll consumes one; the loop
        // stops at the first non-null one.
        Stub.waitFor { intent = shadowOf(app).nextStartedActivity; intent != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The text of the message dialog shown on [a], once one is. */
    fun message(a: Activity): String {
        // Reads the description of the most recently added MessageDialog, waiting until one
        // exists.
        val fm = (a as FragmentActivity).supportFragmentManager
        Stub.waitFor { fm.fragments.any { it is MessageDialog } }
        val dialog = fm.fragments.filterIsInstance<MessageDialog>().last().dialog!!.window!!.decorView
        return dialog.findViewById<TextView>(R.id.mTextViewDescription)!!.text.toString()
    }
}
