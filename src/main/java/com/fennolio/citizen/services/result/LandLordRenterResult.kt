package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * The room's current renter, sent with a landlord's issue report.
 */
class LandLordRenterResult {
    @SerializedName("current_renter_id")
    var currentRenterId: String? = null
}
