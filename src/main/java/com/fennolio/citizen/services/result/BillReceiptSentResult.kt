/*
 * Holds one bill receipt record, filled by Gson from JSON keys named in each SerializedName, and
 * lets it be passed between Android components as a Parcelable. The Parcel constructor must read
 * fields in the same order and with the same calls that writeToParcel uses to write them. The
 * nested ExtractReceipt entries travel as a typed list: writeTypedList writes each one through its
 * own writeToParcel, and readTypedList rebuilds each one through ExtractReceipt's CREATOR.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BillReceiptSentResult() : Parcelable {
    @SerializedName("apartment")
    var apartment: String? = null

    @SerializedName("apartment_id")
    var apartmentId: String? = null

    @SerializedName("floor")
    var floor: String? = null

    @SerializedName("block")
    var block: String? = null

    @SerializedName("building")
    var building: String? = null

    /**
     * Month and year are nullable Int, so they go through writeValue and readValue, which tag each
     * value with its type and keep a null as null.
     */
    @SerializedName("month")
    var month: Int? = null

    @SerializedName("year")
    var year: Int? = null

    @SerializedName("need_paid")
    var needPaid: String? = null

    @SerializedName("amount_paid")
    var amountPaid: String? = null

    @SerializedName("total_manage_paid")
    var totalManagePaid: String? = null

    @SerializedName("total_water_paid")
    var totalWaterPaid: String? = null

    @SerializedName("total_park_paid")
    var totalParkPaid: String? = null

    @SerializedName("total_service_paid")
    var totalServicePaid: String? = null

    @SerializedName("total_other_paid")
    var totalOtherPaid: String? = null

    /**
     * Starts as an empty list when the object comes from the no-argument constructor; a parsed
     * JSON value replaces it.
     */
    @SerializedName("extract_receipt")
    var extractReceipt: MutableList<ExtractReceipt>? = mutableListOf()

    data class ExtractReceipt(
            @SerializedName("amount_paid")
            var amountPaid: String,

            @SerializedName("total_manage_paid")
            var totalManagePaid: String,

            @SerializedName("total_water_paid")
            var totalWaterPaid: String,

            @SerializedName("total_park_paid")
            var totalParkPaid: String,

            @SerializedName("total_service_paid")
            var totalServicePaid: String,

            @SerializedName("total_other_paid")
            var totalOtherPaid: String,

            @SerializedName("sent_date")
            var mSentDate: String
    ) : Parcelable {
        // Reads the seven strings in the order writeToParcel writes them. A written null is read
        // back as an empty string; nulls can occur because Gson may leave these non-null properties
        // null when a key is missing.
        constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "") {
        }

        // Writes the seven strings in the same order the Parcel constructor reads them; reordering
        // either side shifts every later value into the wrong property.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(amountPaid)
            parcel.writeString(totalManagePaid)
            parcel.writeString(totalWaterPaid)
            parcel.writeString(totalParkPaid)
            parcel.writeString(totalServicePaid)
            parcel.writeString(totalOtherPaid)
            parcel.writeString(mSentDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Parcelable expects a static field named CREATOR, which the named companion provides;
        // readTypedList in the outer class also uses it to rebuild each entry.
        companion object CREATOR : Parcelable.Creator<ExtractReceipt> {
            override fun createFromParcel(parcel: Parcel): ExtractReceipt {
                return ExtractReceipt(parcel)
            }

            override fun newArray(size: Int): Array<ExtractReceipt?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, two tagged values, seven
     * strings, then the typed list.
     */
    constructor(parcel: Parcel) : this() {
        apartment = parcel.readString()
        apartmentId = parcel.readString()
        floor = parcel.readString()
        block = parcel.readString()
        building = parcel.readString()
        // readValue returns an untyped value; the safe cast gives null when null was written, or
        // when the value is not an Int.
        month = parcel.readValue(Int::class.java.classLoader) as? Int
        year = parcel.readValue(Int::class.java.classLoader) as? Int
        needPaid = parcel.readString()
        amountPaid = parcel.readString()
        totalManagePaid = parcel.readString()
        totalWaterPaid = parcel.readString()
        totalParkPaid = parcel.readString()
        totalServicePaid = parcel.readString()
        totalOtherPaid = parcel.readString()
        // readTypedList fills a list it is given, so a fresh empty list is set here first.
        extractReceipt = mutableListOf()
        // ExtractReceipt here refers to its companion CREATOR, which builds each entry.
        parcel.readTypedList(extractReceipt, ExtractReceipt)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apartment)
        parcel.writeString(apartmentId)
        parcel.writeString(floor)
        parcel.writeString(block)
        parcel.writeString(building)
        parcel.writeValue(month)
        parcel.writeValue(year)
        parcel.writeString(needPaid)
        parcel.writeString(amountPaid)
        parcel.writeString(totalManagePaid)
        parcel.writeString(totalWaterPaid)
        parcel.writeString(totalParkPaid)
        parcel.writeString(totalServicePaid)
        parcel.writeString(totalOtherPaid)
        parcel.writeTypedList(extractReceipt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillReceiptSentResult> {
        override fun createFromParcel(parcel: Parcel): BillReceiptSentResult {
            return BillReceiptSentResult(parcel)
        }

        override fun newArray(size: Int): Array<BillReceiptSentResult?> {
            return arrayOfNulls(size)
        }
    }
}
