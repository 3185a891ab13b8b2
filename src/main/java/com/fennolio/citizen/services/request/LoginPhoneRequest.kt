/*
 * Gson request body carrying a phone number, its int_tel_code and a nullable flag sent as
 * is_forget_password.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class LoginPhoneRequest(
    @SerializedName("int_tel_code")
    var intTelCode: String?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("is_forget_password")
    var isForgetPass: Boolean?
)
