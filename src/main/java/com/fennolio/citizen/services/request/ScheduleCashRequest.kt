/*
 * Gson request body scheduling a cash payment: property id is sent as invoice_id, and only it may
 * be null.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class ScheduleCashRequest(
    @SerializedName("invoice_id")
    var id: String?,
    @SerializedName("payment_date")
    var paymentDate: String,
    @SerializedName("payment_time")
    var paymentTime: String,
    @SerializedName("note")
    var note: String
)
