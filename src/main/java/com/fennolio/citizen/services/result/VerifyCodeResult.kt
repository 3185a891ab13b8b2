package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * Answer to a checked SMS code: the phone number it was checked for, with the same keys as
 * VerifyCodeRequest.
 */
class VerifyCodeResult {
    @SerializedName("int_tel_code")
    var intTelCode: String? = null

    @SerializedName("phone_number")
    var phoneNumber: String? = null
}
