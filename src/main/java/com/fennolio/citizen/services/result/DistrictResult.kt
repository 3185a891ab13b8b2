/*
 * Holds one district's id, name, type and city, filled by Gson or by the constructor, and writes
 * the four strings to a Parcel in that order.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DistrictResult(
    id: String,
    name: String,
    type: String,
    city: String
) : Parcelable {
    @SerializedName("id")
    var id: String = id

    @SerializedName("name")
    var name: String = name

    @SerializedName("type")
    var type: String = type

    @SerializedName("city")
    var city: String = city

    /**
     * Reads the four strings in the order writeToParcel writes them. Each !! throws if the parcel
     * holds a null at that position.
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
        parcel.writeString(city)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DistrictResult> {
        override fun createFromParcel(parcel: Parcel): DistrictResult {
            return DistrictResult(parcel)
        }

        override fun newArray(size: Int): Array<DistrictResult?> {
            return arrayOfNulls(size)
        }
    }
}
