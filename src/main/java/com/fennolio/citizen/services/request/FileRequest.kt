/*
 * Gson body that holds a single password string under the key password.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class FileRequest(
    @SerializedName("password") var password:String
) {
}
