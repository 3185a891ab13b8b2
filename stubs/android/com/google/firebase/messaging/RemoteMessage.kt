// STAND-IN for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which no
// registry here serves in a support-library build. Plain stand-in written from the app's callers:
// a push message is the extras Bundle the push is delivered with, and its data map holds the
// String-valued entries of that Bundle.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle) {

    /** The payload of the push: every String-valued entry of the delivered Bundle. */
    val data: Map<String, String>

    init {
        val values = LinkedHashMap<String, String>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            if (value is String) values[key] = value
        }
        data = values
    }
}
