/*
 * Gson body that sends registerId and deviceType as register_id and device_type.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class FBRegisterRequest(@SerializedName("register_id") var registerId: String,
                             @SerializedName("device_type") var deviceType: String
) {
}
