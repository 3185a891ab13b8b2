/*
 * Gson maps each field from the JSON key named in its SerializedName annotation to build one
 * address record, with coordinate holding a list of numbers.
 */
package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

data class AddressResult(
    @SerializedName("id")
    var id:String,
    @SerializedName("street_line")
    var streetLine:String,
    @SerializedName("ward_type")
    var wardType:String,
    @SerializedName("ward")
    var ward:String,
    @SerializedName("district_type")
    var districtType:String,
    @SerializedName("district")
    var district:String,
    @SerializedName("city_type")
    var cityType:String,
    @SerializedName("city")
    var city:String,
    @SerializedName("coordinate")
    var coordinate:MutableList<Double>
)
