/*
 * Gson target for a phone login reply carrying only the first-login flag.
 */
package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

data class LoginPhoneResult(
        @SerializedName("is_first_login")
        var mIsFirstLogin: Boolean
)
