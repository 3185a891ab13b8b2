/*
 * Models a debt history response parsed by Gson: five per-category lists of monthly Data entries,
 * one TotalDebt summary, and the owner and apartment strings. The outer class and both nested
 * classes implement Parcelable by hand. writeToParcel writes the TotalDebt summary first, then the
 * five strings, then the five lists, and the Parcel constructor reads them back in exactly that
 * order, which differs from the order of declaration. When unparceling, Data and TotalDebt need
 * every one of their strings to be non-null.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DebtHistoryResult() : Parcelable {
    /**
     * Each JSON key here spells dept while the property says Debt. Gson matches on the
     * SerializedName value, so a property can be renamed, but the key must keep the JSON's
     * spelling.
     */
    @SerializedName("total_manage_dept")
    var totalManageDebt: MutableList<Data>? = mutableListOf()

    @SerializedName("total_water_dept")
    var totalWaterDebt: MutableList<Data>? = mutableListOf()

    @SerializedName("total_park_dept")
    var totalParkDebt: MutableList<Data>? = mutableListOf()

    @SerializedName("total_service_dept")
    var totalServiceDebt: MutableList<Data>? = mutableListOf()

    @SerializedName("total_other_dept")
    var totalOtherDebt: MutableList<Data>? = mutableListOf()

    @SerializedName("total_dept")
    var totalDebt: TotalDebt? = null

    @SerializedName("owner_name")
    var ownerName: String?=null

    @SerializedName("apartment")
    var apartment: String?=null

    @SerializedName("floor")
    var floor: String?=null

    @SerializedName("block")
    var block: String?=null

    @SerializedName("building")
    var building: String?=null

    /**
     * One month's amount within a category list; month, year and amount are all kept as strings.
     */
    class Data(
        @SerializedName("month") var month: String,
        @SerializedName("year") var year: String,
        @SerializedName("dept") var debt: String
    ) : Parcelable {
        /**
         * Reads month, year and debt in the order they were written; each !! throws a
         * NullPointerException if that string was written as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(month)
            parcel.writeString(year)
            parcel.writeString(debt)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Per-category totals, written to the parcel as five strings in the order they are declared.
     */
    class TotalDebt(
        @SerializedName("manage_dept") var manageDept: String,
        @SerializedName("water_dept") var waterDept: String,
        @SerializedName("park_dept") var parkDept: String,
        @SerializedName("service_dept") var serviceDept: String,
        @SerializedName("other_dept") var otherDept: String
    ) : Parcelable {
        /**
         * Same rule as Data: a null string at any of the five positions makes this constructor
         * throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(manageDept)
            parcel.writeString(waterDept)
            parcel.writeString(parkDept)
            parcel.writeString(serviceDept)
            parcel.writeString(otherDept)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TotalDebt> {
            override fun createFromParcel(parcel: Parcel): TotalDebt {
                return TotalDebt(parcel)
            }

            override fun newArray(size: Int): Array<TotalDebt?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        // readParcelable needs a class loader to find the CREATOR of TotalDebt. It pairs with
        // writeParcelable, which records the class along with the content, so a null totalDebt is
        // read back as null.
        totalDebt = parcel.readParcelable(TotalDebt::class.java.classLoader)
        ownerName = parcel.readString()
        apartment = parcel.readString()
        floor = parcel.readString()
        block = parcel.readString()
        building = parcel.readString()
        // Each list gets a fresh empty list before readTypedList fills it, so all five are
        // non-null afterwards. They are read in the order manage, water, park, service, other, as
        // writeToParcel writes them.
        totalManageDebt = mutableListOf()
        parcel.readTypedList(totalManageDebt, Data.CREATOR)
        totalWaterDebt = mutableListOf()
        parcel.readTypedList(totalWaterDebt, Data.CREATOR)
        totalParkDebt = mutableListOf()
        parcel.readTypedList(totalParkDebt, Data.CREATOR)
        totalServiceDebt = mutableListOf()
        parcel.readTypedList(totalServiceDebt, Data.CREATOR)
        totalOtherDebt = mutableListOf()
        parcel.readTypedList(totalOtherDebt, Data.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of these writes is the contract with the Parcel constructor; any new field
        // must go at the same position in both.
        parcel.writeParcelable(totalDebt, flags)
        parcel.writeString(ownerName)
        parcel.writeString(apartment)
        parcel.writeString(floor)
        parcel.writeString(block)
        parcel.writeString(building)
        parcel.writeTypedList(totalManageDebt)
        parcel.writeTypedList(totalWaterDebt)
        parcel.writeTypedList(totalParkDebt)
        parcel.writeTypedList(totalServiceDebt)
        parcel.writeTypedList(totalOtherDebt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DebtHistoryResult> {
        override fun createFromParcel(parcel: Parcel): DebtHistoryResult {
            return DebtHistoryResult(parcel)
        }

        override fun newArray(size: Int): Array<DebtHistoryResult?> {
            return arrayOfNulls(size)
        }
    }
}
