package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A landlord's houses. The whole result travels under "data" or "landlord" as a Parcelable, so
 * each House is parcelled inside it.
 */
class LandLordHousesResult() : Parcelable {
    @SerializedName("results")
    var results: List<House>? = null

    constructor(parcel: Parcel) : this() {
        // readTypedList fills the list it is given in place; a null list is written as length -1
        // and comes back empty.
        val list = arrayListOf<House>()
        parcel.readTypedList(list, House.CREATOR)
        results = list
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(results)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LandLordHousesResult> {
        override fun createFromParcel(parcel: Parcel): LandLordHousesResult {
            return LandLordHousesResult(parcel)
        }

        override fun newArray(size: Int): Array<LandLordHousesResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One house. Screens also build one by hand for the "all houses" choice, passing id and title
     * first. Every parameter has a default, so Gson finds a no-arg constructor. The address has
     * the same shape as a police issue's address.
     */
    class House(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("company")
        var company: String? = null,
        @SerializedName("address")
        var address: PoliceIssueDetailResult.Address? = null,
        @SerializedName("current_renter_id")
        var currentRenterId: String? = null
    ) : Parcelable {
        /**
         * Reads in constructor-parameter order, which is the order writeToParcel writes.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(PoliceIssueDetailResult.Address::class.java.classLoader),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(company)
            // A null address is written as a null marker and read back as null.
            parcel.writeParcelable(address, flags)
            parcel.writeString(currentRenterId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<House> {
            override fun createFromParcel(parcel: Parcel): House {
                return House(parcel)
            }

            override fun newArray(size: Int): Array<House?> {
                return arrayOfNulls(size)
            }
        }
    }
}
