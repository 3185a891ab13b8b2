package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * Answer to an avatar upload: the address of the new avatar, under the same key as
 * BasicProfileResult.avatar.
 */
class UploadAvatarResult {
    @SerializedName("avatar")
    var avatar: String? = null
}
