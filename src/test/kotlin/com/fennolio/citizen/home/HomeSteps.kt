/*
 * Top-level steps shared by the home tests. They sign in to MainActivity, find views and
 * fragments, tap by id or by a visible label in any window, read the last MessageDialog and make
 * other apps appear to answer intents. They also read badge broadcasts and started intents. Most
 * steps end in Stub.waitFor so queued work settles before the caller reads views.
 */
package com.fennolio.citizen.home

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.dialog.inputpassword.InputPasswordDialog
import com.fennolio.citizen.dialog.message.MessageDialog
import com.fennolio.citizen.fragment.newsfeed.NewsFeedFragment
import com.fennolio.citizen.fragment.newsfeed.NewsFeedItem
import com.fennolio.citizen.screens.main.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.bool

val app: android.app.Application get() = RuntimeEnvironment.getApplication()

/** Stores u1's account as PasswordActivity does and starts the app from its launcher up to the main screen. */
fun openMain(): MainActivity {
    val main = Stub.signIn() as MainActivity
    // Waits for the pager's three pages and at least one feed row, since tests read tabs by index
    // 0 to 2.
    Stub.waitFor { pager(main).adapter!!.count == 3 && feed(main).isNotEmpty() }
    return main
}

fun pager(a: Activity) = a.findViewById<ViewPager>(R.id.mViewPager)!!

fun text(root: View, id: Int) = root.findViewById<TextView>(id)!!.text.toString()

fun click(root: View, id: Int) {
    root.findViewById<View>(id)!!.performClick()
    // The condition is already true, so this call only gives Stub.waitFor's settling a turn after
    // the click.
    Stub.waitFor { true }
}

inline fun <reified T : Fragment> shown(a: FragmentActivity): View {
    // Waits for a fragment of type T whose view exists, then takes the last such fragment, which
    // is the newest when a dialog has been shown again.
    Stub.waitFor { a.supportFragmentManager.fragments.any { it is T && it.view != null } }
    return a.supportFragmentManager.fragments.filterIsInstance<T>().last().view!!
}

fun feedPage(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<NewsFeedFragment>().single().view!!

/**
 * Reads every adapter item through getItemAt, error rows included; rows the adapter has not bound
 * still count.
 */
fun rows(main: MainActivity) = (feedPage(main).findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter as BaseAdapter<*>)
    .let { a -> (0 until a.itemCount).map { a.getItemAt(it) } }

/**
 * A row whose data is null gives a null title rather than being dropped.
 */
fun feed(main: MainActivity) = rows(main).filterIsInstance<NewsFeedItem>().map { it.data.data?.title }

fun search(main: MainActivity, words: String) {
    feedPage(main).findViewById<EditText>(R.id.mEditTextSearch)!!.setText(words)
    click(feedPage(main), R.id.mImageViewIconSearch)
}

/** Taps the view showing [label] in any window (rows, popups). */
fun tap(label: String) {
    val views = ArrayList<View>()
    // Depth-first collection of a view and all its descendants.
    fun walk(v: View) { views.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
    var hit: View? = null
    // Each poll (up to 3000) rebuilds the list from every window's view tree, so popups shown
    // after the call still count; the last shown TextView with exactly this text wins, and hit!!
    // throws if none appeared.
    Stub.waitFor(3000) {
        views.clear(); WindowManagerGlobal.getInstance().windowViews.forEach { walk(it) }
        hit = views.lastOrNull { it is TextView && it.text.toString() == label && it.isShown }; hit != null
    }
    hit!!.performClick()
    Stub.waitFor { true }
}

fun message(a: FragmentActivity): String? {
    Stub.waitFor { true }
    // Null when no MessageDialog exists or its view is not created yet.
    return a.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.view?.let { text(it, R.id.mTextViewDescription) }
}

/** The drawer's profile entry and [password] in its password dialog. */
fun enterPassword(main: MainActivity, password: String) {
    click(main.window.decorView, R.id.mImageViewMenu)
    click(main.window.decorView, R.id.mTextViewMenuProfile)
    val dialog = shown<InputPasswordDialog>(main)
    dialog.findViewById<EditText>(R.id.mEditTextPassword)!!.setText(password)
    click(dialog, R.id.mButtonOk)
}

/** Another app answers [intent]: a camera, a launcher taking badge counts. */
fun resolves(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other"; name = "other.App" } })

fun watchBadge() = resolves(Intent("android.intent.action.BADGE_COUNT_UPDATE"))

/**
 * The count from the latest broadcast carrying badge_count, or null if none was sent.
 */
fun badge(): Int? = shadowOf(app).broadcastIntents.lastOrNull { it.hasExtra("badge_count") }?.getIntExtra("badge_count", -1)

/**
 * The !! throws if the store has no news item with this id.
 */
fun isRead(server: StubServer, id: String) = server.store.byId("news", id)!!.bool("is_read")

fun started(a: Activity, wait: Boolean = true): Intent? {
    var next: Intent? = null
    // With wait, polls until a started intent appears; without it, settles once. Reading
    // nextStartedActivity takes the intent off the queue, so each intent is returned only once.
    if (wait) Stub.waitFor { next = shadowOf(a).nextStartedActivity; next != null } else Stub.waitFor { true }
    return next ?: shadowOf(a).nextStartedActivity
}
