// STAND-IN for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which no registry
// here serves in a support-library build. Plain stand-in written from the app's callers: the token
// is one random id per installation, made on first use and kept in the app's SharedPreferences.
// getInstance() takes no Context, so the stand-in's services (FirebaseInstanceIdService,
// FirebaseMessagingService) hand it the application context when they are created; the app only
// asks for the instance from inside such a service.
package com.google.firebase.iid

import android.content.Context
import java.util.UUID

class FirebaseInstanceId private constructor(private val context: Context) {

    /** The installation's token; the same value on every call and across runs. */
    val token: String?
        get() = synchronized(FirebaseInstanceId::class.java) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.getString(KEY_TOKEN, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_TOKEN, it).commit()
            }
        }

    companion object {
        private const val PREFS_NAME = "com.google.firebase.iid.standin"
        private const val KEY_TOKEN = "token"

        @Volatile
        private var instance: FirebaseInstanceId? = null

        /**
         * Keeps the application context; called by the stand-in's services in onCreate. The
         * newest one wins, so a process whose Application is replaced (as between tests) reads
         * the current one's SharedPreferences.
         */
        @JvmStatic
        internal fun attach(context: Context) {
            val appContext = context.applicationContext ?: context
            if (instance?.context !== appContext) {
                instance = FirebaseInstanceId(appContext)
            }
        }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId {
            return instance ?: throw IllegalStateException(
                    "FirebaseInstanceId stand-in has no Context yet: no FirebaseInstanceIdService or " +
                            "FirebaseMessagingService has been created in this process")
        }
    }
}
