package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * A push token registration as kept in the preferences ("fb_register"), with the keys of
 * FBRegisterRequest.
 */
class FbRegisterResult {
    @SerializedName("register_id")
    var registerId: String? = null

    @SerializedName("device_type")
    var deviceType: String? = null
}
