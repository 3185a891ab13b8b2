/*
 * Gson request body pairing a news item id with a user_id.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class NewsFeedReadRequest(
    @SerializedName("id")
    var id: String?,
    @SerializedName("user_id")
    var userId: String?
)
