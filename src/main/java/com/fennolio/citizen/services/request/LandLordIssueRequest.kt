/*
 * Gson body for a second issue form. Here category is an Int, and the ids go out as house_id,
 * room_id and renter_id.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class LandLordIssueRequest(@SerializedName("category") var category: Int?,
                           @SerializedName("house_id") var houseId: String?,
                           @SerializedName("room_id") var roomId: String?,
                           @SerializedName("renter_id") var residentId: String?,
                           @SerializedName("company_title") var companyTitle: String?,
                           @SerializedName("description") var description: String?,
                           @SerializedName("images") var images: List<IssueRequest.Image>?) {

    data class Image(@SerializedName("id") var id: String) {
    }

}
