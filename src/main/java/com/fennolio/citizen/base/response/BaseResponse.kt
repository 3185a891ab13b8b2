/*
 * Base for Gson-mapped replies that carry the JSON "messages" and "statusCode" fields.
 */
package com.fennolio.citizen.base.response

import com.google.gson.annotations.SerializedName

abstract class BaseResponse {

    @SerializedName("messages")
    var mMessage: String? = null

    @SerializedName("statusCode")
    var mStatusCode: Int? = 0
}
