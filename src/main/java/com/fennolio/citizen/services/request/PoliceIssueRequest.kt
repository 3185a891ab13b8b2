/*
 * Mutable Gson request body for reporting an issue, built empty and then filled field by field.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class PoliceIssueRequest {
    @SerializedName("address_id")
    var addressId: String? = null

    @SerializedName("category")
    var category: Int? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("lat")
    var lat: Double? = null

    @SerializedName("long")
    var long: Double? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("renter_id")
    var renterId: String? = null

    /**
     * Starts as an empty list, not null, so an issue without images still serializes an images
     * array.
     */
    @SerializedName("images")
    var images: List<Image>? = ArrayList()

    /**
     * Images are referred to only by a non-null id string.
     */
    data class Image(
        @SerializedName("id")
        var id: String
    )
}
