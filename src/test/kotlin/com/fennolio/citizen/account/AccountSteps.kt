package com.fennolio.citizen.account

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.dialog.message.MessageDialog
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the account tests share: opening screens as Android does, handing results back, reading dialogs. */
internal val app get() = RuntimeEnvironment.getApplication()


/** Creates, starts and resumes [cls] with [intent], as Android does for an activity the app starts. */
internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

/** Waits for the next activity the app starts and opens it. */
internal fun openNext(): Activity {
    Stub.waitFor { shadowOf(app).peekNextStartedActivity() != null }
    val next = shadowOf(app).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return open(Class.forName(next.component!!.className) as Class<Activity>, next)
}

/** The next intent the app starts, once it is started. */
internal fun nextStarted(): Intent {
    Stub.waitFor { shadowOf(app).peekNextStartedActivity() != null }
    return shadowOf(app).nextStartedActivity
}

/** Hands [child]'s result back to [parent], as Android does when [child] has finished. */
internal fun handBack(parent: Activity, child: Activity) {
    assertTrue("${child.javaClass.simpleName} should have finished", child.isFinishing)
    shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    Stub.waitFor { true }
}

internal fun click(a: Activity, id: Int) {
    Stub.waitFor { a.findViewById<View>(id) != null }
    a.findViewById<View>(id)!!.performClick()
}

internal fun type(a: Activity, id: Int, text: String) = a.findViewById<TextView>(id)!!.setText(text)

internal fun enabled(a: Activity, id: Int) = a.findViewById<Button>(id)!!.isEnabled

/** The message dialog shown on [a], once one is. */
internal fun dialog(a: Activity): MessageDialog {
    val fm = (a as FragmentActivity).supportFragmentManager
    Stub.waitFor { fm.fragments.any { it is MessageDialog } }
    return fm.fragments.filterIsInstance<MessageDialog>().last()
}

internal fun okDialog(a: Activity) = dialog(a).requireView().findViewById<View>(R.id.mButtonOk)!!.performClick()
