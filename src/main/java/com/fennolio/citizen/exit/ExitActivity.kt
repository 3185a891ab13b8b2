/*
 * An activity that finishes as soon as it is created, used through the companion helpers to close
 * the app. On Lollipop and later, finishAndRemoveTask also removes the task; older versions only
 * finish the activity.
 */
package com.fennolio.citizen.exit

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class ExitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    companion object {

        fun exitApplication(context: Context) {
            val mExitIntent = Intent(context, ExitActivity::class.java)
            // NEW_TASK with CLEAR_TASK wipes every activity in the task before this one starts, so
            // once it finishes nothing remains; the other two flags hide the transition and the
            // recents entry.
            mExitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            context.startActivity(mExitIntent)
        }

        fun exitApplicationRecent(context: Context) {
            val mExitIntent = Intent(context, ExitActivity::class.java)
            // Without CLEAR_TASK the task's other activities are left in place; only this activity
            // starts and finishes.
            mExitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            context.startActivity(mExitIntent)
        }
    }
}
