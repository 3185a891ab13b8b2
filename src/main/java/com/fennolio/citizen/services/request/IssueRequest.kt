/*
 * Gson body for an issue report, built from a no-arg constructor or from two secondary
 * constructors that differ only in whether phone is set. Every field is nullable and mapped to a
 * snake_case key, and images holds Image entries that carry only an id.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class IssueRequest() {

    /**
     * Starts as an empty list, but either secondary constructor may replace it with null.
     */
    @SerializedName("images")
    var images: List<Image>? = ArrayList()

    @SerializedName("category")
    var category: String? = null

    @SerializedName("building_id")
    var buildingId: String? = null

    @SerializedName("apartment_id")
    var apartmentId: String? = null

    @SerializedName("resident_id")
    var residentId: String? = null

    @SerializedName("company_title")
    var companyTitle: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("phone")
    var phone: String? = null

    /**
     * Wraps only an id. LandLordIssueRequest also uses this type for its images list.
     */
    data class Image(@SerializedName("id") var id: String) {
    }

    /**
     * Leaves phone null. By default Gson leaves null fields out of the JSON it writes.
     */
    constructor(category: String?,
                buildingId: String?,
                apartmentId: String?,
                residentId: String?,
                companyTitle: String?,
                description: String?,
                images: List<Image>?) : this() {
        this.category = category
        this.buildingId = buildingId
        this.apartmentId = apartmentId
        this.residentId = residentId
        this.companyTitle = companyTitle
        this.description = description
        this.images = images
    }

    /**
     * Sets the same fields as the seven-argument constructor, and also sets phone.
     */
    constructor(category: String?,
                buildingId: String?,
                apartmentId: String?,
                residentId: String?,
                companyTitle: String?,
                description: String?,
                images: List<Image>?,
                phone: String?) : this() {
        this.category = category
        this.buildingId = buildingId
        this.apartmentId = apartmentId
        this.residentId = residentId
        this.companyTitle = companyTitle
        this.description = description
        this.images = images
        this.phone = phone
    }



}
