// STAND-IN for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID), which no
// registry here serves in a support-library build. Plain stand-in written from the app's callers:
// starting the service with an Intent of action INSTANCE_ID_EVENT asks it to refresh the token,
// and it calls onTokenRefresh().
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseInstanceIdService : Service() {

    override fun onCreate() {
        super.onCreate()
        FirebaseInstanceId.attach(applicationContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_INSTANCE_ID_EVENT) {
            onTokenRefresh()
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /** Called when the installation's token has to be (re)registered. */
    open fun onTokenRefresh() {
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** Action of the Intent that asks for a token refresh (the one the app's manifest filters on). */
        const val ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT"
    }
}
