/*
 * Gson request body for booking a facility: top-level strings plus apartment and facility objects
 * holding only an id, giving nested JSON like {"facility":{"id":...}}.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class RegisterFacilityRequest {
    @SerializedName("apartment")
    var apartment: Apartment? = null

    /**
     * children and people are sent as strings, not numbers.
     */
    @SerializedName("children")
    var children: String? = null

    @SerializedName("created_by_id")
    var createdById: String? = null

    /**
     * start and end are plain strings; no format is checked here, so callers must supply the
     * format the server expects.
     */
    @SerializedName("end")
    var end: String? = null

    @SerializedName("facility")
    var facility: Facility? = null

    @SerializedName("note")
    var note: String? = null

    @SerializedName("people")
    var people: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("start")
    var start: String? = null

    class Apartment {
        @SerializedName("id")
        var id: String? = null
    }

    class Facility {
        @SerializedName("id")
        var id: String? = null
    }
}
