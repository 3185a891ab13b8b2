/*
 * Gson body of three strings. Payment date and time go out under snake_case keys, and note keeps
 * its own name.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class EditScheduleCashRequest(@SerializedName("payment_date") var paymentDate : String,
                                   @SerializedName("payment_time") var paymentTime : String,
                                   @SerializedName("note") var note : String
) {
}
