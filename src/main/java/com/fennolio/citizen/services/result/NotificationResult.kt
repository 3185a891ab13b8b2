package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * A building or landlord notification; description is HTML shown in a WebView.
 */
class NotificationResult {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null
}
