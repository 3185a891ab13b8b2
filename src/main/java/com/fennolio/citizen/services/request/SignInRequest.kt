/*
 * Gson request body signing in with int_tel_code, phone number and password, all nullable.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class SignInRequest(
    @SerializedName("int_tel_code")
    var intTelCode: String?,
    @SerializedName("phone_number")
    var phoneNumber: String?,
    @SerializedName("password")
    var password: String?
)
