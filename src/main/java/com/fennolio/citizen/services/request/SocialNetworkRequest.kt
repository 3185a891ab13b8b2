/*
 * Gson request body nesting two handles under profile, preset to an empty Profile so they can be
 * set directly.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class SocialNetworkRequest {
    @SerializedName("profile")
    var profile: Profile? = Profile()

    class Profile {
        @SerializedName("facebook")
        var facebook: String? = null

        @SerializedName("zalo")
        var zalo: String? = null
    }
}
