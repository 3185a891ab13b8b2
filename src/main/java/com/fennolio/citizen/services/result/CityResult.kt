package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A city, shaped like DistrictResult without a parent.
 */
class CityResult(
    id: String,
    name: String,
    type: String
) : Parcelable {
    @SerializedName("id")
    var id: String = id

    @SerializedName("name")
    var name: String = name

    @SerializedName("type")
    var type: String = type

    /**
     * Reads id, name, type in the order writeToParcel writes them, and !! throws if any was
     * written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CityResult> {
        override fun createFromParcel(parcel: Parcel): CityResult {
            return CityResult(parcel)
        }

        override fun newArray(size: Int): Array<CityResult?> {
            return arrayOfNulls(size)
        }
    }
}
