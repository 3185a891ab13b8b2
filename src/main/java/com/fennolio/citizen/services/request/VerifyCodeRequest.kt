/*
 * Gson request body pairing the phone number with an SMS code; verifyCode is sent under token_sms.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class VerifyCodeRequest(
    @SerializedName("int_tel_code")
    var intTelCode: String?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("token_sms")
    var verifyCode: String?
)
