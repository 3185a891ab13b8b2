/*
 * Holds one apartment's debt history as parsed from JSON by Gson, using the keys named in the
 * SerializedName annotations, and lets it travel between Android components as a Parcelable. The
 * outer result carries identity strings, one TotalDebt summary and four lists of per-month Data
 * entries, one list per kind of debt. Each class writes its fields to the Parcel in a fixed order,
 * and its Parcel constructor reads them back in that same order, so both halves must be edited
 * together. Strings pass through DataHelper.initText on the way out but are stored exactly as they
 * are read back.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

@Suppress("SpellCheckingInspection", "unused", "ArrayInDataClass")
class OfficeDebtHistoryResult() : Parcelable {
    @SerializedName("apartment")
    var apartment: String? = null

    @SerializedName("owner_name")
    var ownerName: String? = null

    @SerializedName("floor")
    var floor: String? = null

    @SerializedName("block")
    var block: String? = null

    @SerializedName("building")
    var building: String? = null

    @SerializedName("total_debt")
    var totalDebt: TotalDebt? = null

    /**
     * The four lists start empty, so a response that omits one of these keys leaves an empty list
     * here rather than null, because Gson builds the object through the no-argument constructor
     * first.
     */
    @SerializedName("management_debt")
    var managementDebt: List<Data> = ArrayList()

    @SerializedName("electricity_debt")
    var electricityDebt: List<Data> = ArrayList()

    @SerializedName("overtime_debt")
    var overtimeDebt: List<Data> = ArrayList()

    @SerializedName("other_debt")
    var otherDebt: List<Data> = ArrayList()

    /**
     * Per-kind totals kept as strings; its four JSON keys match the keys of the four outer lists.
     */
    class TotalDebt() : Parcelable {
        @SerializedName("management_debt")
        var managementDebt: String? = null

        @SerializedName("electricity_debt")
        var electricityDebt: String? = null

        @SerializedName("overtime_debt")
        var overtimeDebt: String? = null

        @SerializedName("other_debt")
        var otherDebt: String? = null

        // Reads the four strings in the order writeToParcel wrote them; swapping two lines would
        // silently put one kind's total into another field.
        constructor(parcel: Parcel) : this() {
            managementDebt = parcel.readString()
            electricityDebt = parcel.readString()
            overtimeDebt = parcel.readString()
            otherDebt = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(managementDebt))
            parcel.writeString(DataHelper.initText(electricityDebt))
            parcel.writeString(DataHelper.initText(overtimeDebt))
            parcel.writeString(DataHelper.initText(otherDebt))
        }

        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR gives the class the static field name Android looks up when
        // rebuilding a TotalDebt from a Parcel.
        companion object CREATOR : Parcelable.Creator<TotalDebt> {
            override fun createFromParcel(parcel: Parcel): TotalDebt {
                return TotalDebt(parcel)
            }

            override fun newArray(size: Int): Array<TotalDebt?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * One month's entry, holding the month, year and debt amount as strings.
     */
    class Data() : Parcelable {
        @SerializedName("month")
        var month: String? = null

        @SerializedName("year")
        var year: String? = null

        @SerializedName("debt")
        var debt: String? = null

        constructor(parcel: Parcel) : this() {
            month = parcel.readString()
            year = parcel.readString()
            debt = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(month))
            parcel.writeString(DataHelper.initText(year))
            parcel.writeString(DataHelper.initText(debt))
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
     * Mirrors writeToParcel field for field: apartment, the nested TotalDebt, the four lists, then
     * the four remaining strings, so ownerName is read after the lists even though it is declared
     * second.
     */
    constructor(parcel: Parcel) : this() {
        apartment = parcel.readString()
        // Passing TotalDebt's class loader lets the Parcel find TotalDebt.CREATOR, and a null
        // written by writeParcelable reads back as null.
        totalDebt = parcel.readParcelable(TotalDebt::class.java.classLoader)
        // readTypedList fills the given list in place, so each field gets a fresh ArrayList before
        // its call.
        managementDebt = ArrayList()
        parcel.readTypedList(managementDebt, Data.CREATOR)

        electricityDebt = ArrayList()
        parcel.readTypedList(electricityDebt, Data.CREATOR)

        overtimeDebt = ArrayList()
        parcel.readTypedList(overtimeDebt, Data.CREATOR)

        otherDebt = ArrayList()
        parcel.readTypedList(otherDebt, Data.CREATOR)

        ownerName = parcel.readString()
        floor = parcel.readString()
        block = parcel.readString()
        building = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(apartment))
        // Writes the class name ahead of the body, which readParcelable needs in order to pick the
        // creator.
        parcel.writeParcelable(totalDebt, flags)

        // Each list goes out as its size followed by its items, so an empty list costs one int and
        // reads back empty.
        parcel.writeTypedList(managementDebt)
        parcel.writeTypedList(electricityDebt)
        parcel.writeTypedList(overtimeDebt)
        parcel.writeTypedList(otherDebt)

        parcel.writeString(DataHelper.initText(ownerName))
        parcel.writeString(DataHelper.initText(floor))
        parcel.writeString(DataHelper.initText(block))
        parcel.writeString(DataHelper.initText(building))
    }



    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfficeDebtHistoryResult> {
        override fun createFromParcel(parcel: Parcel): OfficeDebtHistoryResult {
            return OfficeDebtHistoryResult(parcel)
        }

        override fun newArray(size: Int): Array<OfficeDebtHistoryResult?> {
            return arrayOfNulls(size)
        }
    }
}
