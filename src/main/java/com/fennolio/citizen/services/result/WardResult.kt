package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A ward of a district, shaped like DistrictResult with the district in place of the city.
 */
class WardResult(
    id: String,
    name: String,
    type: String,
    district: String
) : Parcelable {
    @SerializedName("id")
    var id: String = id

    @SerializedName("name")
    var name: String = name

    @SerializedName("type")
    var type: String = type

    @SerializedName("district")
    var district: String = district

    /**
     * Reads id, name, type, district in the order writeToParcel writes them, and !! throws if any
     * was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(district)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WardResult> {
        override fun createFromParcel(parcel: Parcel): WardResult {
            return WardResult(parcel)
        }

        override fun newArray(size: Int): Array<WardResult?> {
            return arrayOfNulls(size)
        }
    }
}
