package com.fennolio.citizen.servicestest

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.dialog.message.MessageDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar
import java.util.TimeZone

/** Steps shared by the tests of jobs 21-25. */
internal val app get() = RuntimeEnvironment.getApplication()

/** Launches the app as u1 (Splash signs in with the stored account and opens MainActivity), taps [id] there and returns the screen it opens. */
internal fun fromMain(id: Int): Activity {
    Stub.start()
    val main = Stub.signIn()
    main.findViewById<View>(id)!!.performClick()
    return follow(main)
}

/** Launches the activity [a] started last, as Android would. */
@Suppress("UNCHECKED_CAST")
internal fun follow(a: Activity): Activity = shadowOf(a).nextStartedActivity.let { Stub.launch(Class.forName(it.component!!.className) as Class<out Activity>, it, 1000) }

/** Visible texts under [v], depth first. */
internal fun texts(v: View?): List<String> = when {
    v == null || v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

internal fun lists(v: View): List<RecyclerView> =
    (if (v is RecyclerView) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList())

internal fun lists(a: Activity) = lists(a.window.decorView)

/** The list of the popup window shown last. */
internal fun popupList(): RecyclerView = lists(ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").last()).single()

/** The row views of [list], all laid out. */
internal fun rows(list: RecyclerView): List<View> {
    Stub.waitFor { true }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

internal fun rowTexts(list: RecyclerView) = rows(list).map { texts(it) }

internal fun row(list: RecyclerView, text: String): View =
    rows(list).firstOrNull { text in texts(it) } ?: throw AssertionError("no row '$text' in " + rowTexts(list))

/** Sets the date picker the screen opened and presses OK. */
internal fun pickDate(c: Calendar) {
    Stub.waitFor { (ShadowDialog.getLatestDialog() as? DatePickerDialog)?.isShowing == true }
    val d = ShadowDialog.getLatestDialog() as DatePickerDialog
    d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE))
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    Stub.waitFor { true }
}

internal fun day(y: Int, m: Int, d: Int): Calendar = Calendar.getInstance().apply { set(y, m - 1, d) }

/** Sets the time picker the screen opened and presses OK. */
internal fun pickTime(hour: Int, minute: Int) {
    Stub.waitFor { (ShadowDialog.getLatestDialog() as? TimePickerDialog)?.isShowing == true }
    val d = ShadowDialog.getLatestDialog() as TimePickerDialog
    d.updateTime(hour, minute)
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    Stub.waitFor { true }
}

/** The text of the message dialog the screen shows (waiting for it), after pressing its OK. */
internal fun message(a: Activity): String {
    val shown = { (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull() }
    Stub.waitFor(5000) { shown() != null }
    val dialog = shown()!!
    val text = dialog.requireView().findViewById<TextView>(R.id.mTextViewDescription)!!.text.toString()
    dialog.requireView().findViewById<View>(R.id.mButtonOk)!!.performClick()
    Stub.waitFor { true }
    return text
}

/** Runs [block] with the device in a zone whose date now differs from the UTC date (as in Vietnam before 07:00). */
internal fun inZoneOffUtcDate(block: () -> Unit) {
    val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
    val old = TimeZone.getDefault()
    TimeZone.setDefault(TimeZone.getTimeZone(if (utcHour >= 12) "Etc/GMT-14" else "Etc/GMT+12"))
    try { block() } finally { TimeZone.setDefault(old) }
}
