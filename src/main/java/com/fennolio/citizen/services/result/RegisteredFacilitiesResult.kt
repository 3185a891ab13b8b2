package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * The user's facility bookings. status is "0" waiting, "1" confirmed, anything else denied; start
 * and end are date-times of the booked slot.
 */
class RegisteredFacilitiesResult {
    @SerializedName("results")
    var results: List<RegisteredFacility>? = null

    class RegisteredFacility {
        @SerializedName("facility")
        var facility: FacilitiesResult.Facility? = null

        @SerializedName("apartment")
        var apartment: Apartment? = null

        @SerializedName("start")
        var start: String? = null

        @SerializedName("end")
        var end: String? = null

        @SerializedName("comment")
        var comment: String? = null

        @SerializedName("status")
        var status: String? = null

        class Apartment {
            @SerializedName("title")
            var title: String? = null

            @SerializedName("block_title")
            var blockTitle: String? = null
        }
    }
}
