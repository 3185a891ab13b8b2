/*
 * A Gson target that pairs a status code text with a data string.
 */
package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

class BadgeResult(
    @SerializedName("statusCode")
    var statusCode: String,
    @SerializedName("data")
    var data: String
)
