package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Companies introduced to the user after sign-in. The whole result travels under
 * "company_introduce" and each Company under "data", both as Parcelables.
 */
class CompanyIntroduceResult() : Parcelable {
    /**
     * Starts empty, so a reply without the key still gives a list; an explicit JSON null still
     * replaces it.
     */
    @SerializedName("results")
    var results: List<Company> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // readTypedList fills the list it is given in place, so a fresh mutable list is used.
        val list = arrayListOf<Company>()
        parcel.readTypedList(list, Company.CREATOR)
        results = list
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(results)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompanyIntroduceResult> {
        override fun createFromParcel(parcel: Parcel): CompanyIntroduceResult {
            return CompanyIntroduceResult(parcel)
        }

        override fun newArray(size: Int): Array<CompanyIntroduceResult?> {
            return arrayOfNulls(size)
        }
    }

    class Company() : Parcelable {
        @SerializedName("brand")
        var brand: String? = null

        @SerializedName("brand_logo")
        var brandLogo: String? = null

        constructor(parcel: Parcel) : this() {
            brand = parcel.readString()
            brandLogo = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(brand)
            parcel.writeString(brandLogo)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Company> {
            override fun createFromParcel(parcel: Parcel): Company {
                return Company(parcel)
            }

            override fun newArray(size: Int): Array<Company?> {
                return arrayOfNulls(size)
            }
        }
    }
}
