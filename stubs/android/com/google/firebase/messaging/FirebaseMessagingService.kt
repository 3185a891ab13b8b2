// STAND-IN for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
// which no registry here serves in a support-library build. Plain stand-in written from the app's
// callers: a push is delivered by starting the service with an Intent whose extras are the
// message payload; onStartCommand turns the extras into a RemoteMessage and hands it to
// onMessageReceived on the thread that delivered the start.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.google.firebase.iid.FirebaseInstanceId

open class FirebaseMessagingService : Service() {

    override fun onCreate() {
        super.onCreate()
        FirebaseInstanceId.attach(applicationContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && (intent.action == null || intent.action == ACTION_MESSAGING_EVENT)) {
            onMessageReceived(RemoteMessage(intent.extras ?: Bundle()))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /** Called once for every push delivered to the service. */
    open fun onMessageReceived(remoteMessage: RemoteMessage?) {
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** Action of the Intent a push arrives with (the one the app's manifest filters on). */
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
    }
}
