/*
 * Gson body that sends device and version under those same keys.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class CheckVersionRequest(
    @field:SerializedName("device") var device: String,
    @field:SerializedName("version") var version: String
)
