/*
 * Adds a nullable result under the JSON key data to BaseResponse, and it stays null when that key
 * is absent.
 */
package com.fennolio.citizen.services.result

import com.fennolio.citizen.base.response.BaseResponse
import com.google.gson.annotations.SerializedName

class BillReceiptSentResponse : BaseResponse() {
    @SerializedName("data")
    var mResult: BillReceiptSentResult? = null
}
