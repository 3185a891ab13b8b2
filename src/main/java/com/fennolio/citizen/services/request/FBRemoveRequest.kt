/*
 * Gson body that holds one register id under the key register_id.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

data class FBRemoveRequest(@SerializedName("register_id") var registerId: String
) {
}
