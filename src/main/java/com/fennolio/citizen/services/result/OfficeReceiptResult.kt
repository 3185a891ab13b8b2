/*
 * Holds one office bill as Gson decodes it from the JSON keys in the SerializedName annotations:
 * the period and code, the amounts due, the amounts paid per fee, the amounts still remaining, the
 * payment receipts and the apartment. Every class here is Parcelable, so the whole tree can travel
 * through a Parcel. The top-level writeToParcel writes its own strings and hands each nested
 * object to that object's writeToParcel, and each Parcel constructor reads the fields back in
 * exactly that order. All amounts and dates stay strings, so nothing here parses or checks
 * numbers.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

/**
 * Gson and the Parcel constructor both start from this no-arg constructor, so every field begins
 * null and receipts begins as an empty list.
 */
class OfficeReceiptResult() : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("month")
    var month: String? = null

    @SerializedName("year")
    var year: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("need_paid")
    var needPaid: NeedPaid? = null

    @SerializedName("management_paid")
    var managementPaid: String? = null

    @SerializedName("electricity_paid")
    var electricityPaid: String? = null

    @SerializedName("overtime_paid")
    var overtimePaid: String? = null

    @SerializedName("other_paid")
    var otherPaid: String? = null

    @SerializedName("total_paid")
    var totalPaid: String? = null

    @SerializedName("remain")
    var remain: Remain? = null

    @SerializedName("receipts")
    var receipts: MutableList<Receipt> = mutableListOf()

    @SerializedName("apartment")
    var apartment: Apartment? = null

    /**
     * Reads in the same order that writeToParcel writes: four strings, NeedPaid, five strings,
     * Remain, the receipt list, then Apartment. A field added, removed or moved in only one of the
     * two methods makes every later read pick up the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        month = parcel.readString()
        year = parcel.readString()
        code = parcel.readString()

        // Passing the nested class's loader lets readParcelable resolve that class and its
        // CREATOR; a null that writeParcelable wrote comes back as null.
        needPaid = parcel.readParcelable(NeedPaid::class.java.classLoader)
        managementPaid = parcel.readString()
        electricityPaid = parcel.readString()
        overtimePaid = parcel.readString()
        otherPaid = parcel.readString()
        totalPaid = parcel.readString()
        remain = parcel.readParcelable(Remain::class.java.classLoader)

        // readTypedList fills the list it is given, so a fresh empty list is supplied first and
        // Receipt.CREATOR builds each element.
        receipts = mutableListOf<Receipt>()
        parcel.readTypedList(receipts, Receipt.CREATOR)
        apartment = parcel.readParcelable(Apartment::class.java.classLoader)
    }

    /**
     * Amounts due for the bill, one for each fee kind plus a total, kept as the strings Gson
     * decoded.
     */
    class NeedPaid() : Parcelable {
        @SerializedName("electricity_fee_need_paid")
        var electricityFeeNeedPaid: String? = null

        @SerializedName("overtime_fee_need_paid")
        var overtimeFeeNeedPaid: String? = null

        @SerializedName("management_fee_need_paid")
        var managementFeeNeedPaid: String? = null

        @SerializedName("other_fee_need_paid")
        var otherFeeNeedPaid: String? = null

        @SerializedName("total_need_paid")
        var totalNeedPaid: String? = null

        /**
         * This order must match writeToParcel below: electricity, overtime, management, other,
         * total. The top-level class puts its paid fields in a different order, management first,
         * and that is fine because each class only has to agree with itself.
         */
        constructor(parcel: Parcel) : this() {
            electricityFeeNeedPaid = parcel.readString()
            overtimeFeeNeedPaid = parcel.readString()
            managementFeeNeedPaid = parcel.readString()
            otherFeeNeedPaid = parcel.readString()
            totalNeedPaid = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each value goes through DataHelper.initText before it is written, so the reader gets
            // that call's result rather than the raw field.
            parcel.writeString(DataHelper.initText(electricityFeeNeedPaid))
            parcel.writeString(DataHelper.initText(overtimeFeeNeedPaid))
            parcel.writeString(DataHelper.initText(managementFeeNeedPaid))
            parcel.writeString(DataHelper.initText(otherFeeNeedPaid))
            parcel.writeString(DataHelper.initText(totalNeedPaid))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NeedPaid> {
            override fun createFromParcel(parcel: Parcel): NeedPaid {
                return NeedPaid(parcel)
            }

            /**
             * Parcel APIs use this to size typed arrays before filling them, so every slot starts
             * null.
             */
            override fun newArray(size: Int): Array<NeedPaid?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Outstanding amounts per fee kind; Gson goes by the annotations.
     */
    class Remain() : Parcelable {
        @SerializedName("electricity_fee_remain")
        var electricityFeeRemain: String? = null

        @SerializedName("overtime_fee_remain")
        var overtimeFeeRemain: String? = null

        @SerializedName("management_fee_remain")
        var managementFeeRemain: String? = null

        @SerializedName("other_fee_remain")
        var otherFeeRemain: String? = null

        @SerializedName("total_remain")
        var totalRemain: String? = null

        /**
         * Same rule as NeedPaid: the five reads must follow writeToParcel's sequence of
         * electricity, overtime, management, other, total.
         */
        constructor(parcel: Parcel) : this() {
            electricityFeeRemain = parcel.readString()
            overtimeFeeRemain = parcel.readString()
            managementFeeRemain = parcel.readString()
            otherFeeRemain = parcel.readString()
            totalRemain = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(electricityFeeRemain))
            parcel.writeString(DataHelper.initText(overtimeFeeRemain))
            parcel.writeString(DataHelper.initText(managementFeeRemain))
            parcel.writeString(DataHelper.initText(otherFeeRemain))
            parcel.writeString(DataHelper.initText(totalRemain))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Remain> {
            override fun createFromParcel(parcel: Parcel): Remain {
                return Remain(parcel)
            }

            override fun newArray(size: Int): Array<Remain?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One payment recorded against the bill, with its per-fee split, its total and its created
     * value, all as strings.
     */
    class Receipt() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("office_bill_id")
        var officeBillId: String? = null

        @SerializedName("total_paid")
        var totalPaid: String? = null

        @SerializedName("management_paid")
        var managementPaid: String? = null

        @SerializedName("electricity_paid")
        var electricityPaid: String? = null

        @SerializedName("overtime_paid")
        var overtimePaid: String? = null

        @SerializedName("other_paid")
        var otherPaid: String? = null

        @SerializedName("created")
        var created: String? = null

        /**
         * Eight strings in the same order that writeToParcel writes them. The outer class's
         * readTypedList reaches this constructor through Receipt.CREATOR once for each element.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            officeBillId = parcel.readString()
            totalPaid = parcel.readString()
            managementPaid = parcel.readString()
            electricityPaid = parcel.readString()
            overtimePaid = parcel.readString()
            otherPaid = parcel.readString()
            created = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(officeBillId))
            parcel.writeString(DataHelper.initText(totalPaid))
            parcel.writeString(DataHelper.initText(managementPaid))
            parcel.writeString(DataHelper.initText(electricityPaid))
            parcel.writeString(DataHelper.initText(overtimePaid))
            parcel.writeString(DataHelper.initText(otherPaid))
            parcel.writeString(DataHelper.initText(created))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Receipt> {
            override fun createFromParcel(parcel: Parcel): Receipt {
                return Receipt(parcel)
            }

            override fun newArray(size: Int): Array<Receipt?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Identifies the apartment the bill belongs to by id, plus its title and its block and
     * building titles.
     */
    class Apartment() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("block_title")
        var blockTitle: String? = null

        @SerializedName("building_title")
        var buildingTitle: String? = null

        /**
         * Four reads that mirror writeToParcel: id, title, blockTitle, buildingTitle.
         */
        constructor(parcel: Parcel) : this(
        ) {
            id = parcel.readString()
            title = parcel.readString()
            blockTitle = parcel.readString()
            buildingTitle = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(title))
            parcel.writeString(DataHelper.initText(blockTitle))
            parcel.writeString(DataHelper.initText(buildingTitle))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Apartment> {
            override fun createFromParcel(parcel: Parcel): Apartment {
                return Apartment(parcel)
            }

            override fun newArray(size: Int): Array<Apartment?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Writes in the exact order the Parcel constructor reads. The nested objects are written with
     * writeParcelable, which records the class before the content, so the reading side can use
     * readParcelable with a class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(month))
        parcel.writeString(DataHelper.initText(year))
        parcel.writeString(DataHelper.initText(code))
        // flags is passed through so any nested writeToParcel sees the same write context as this
        // call.
        parcel.writeParcelable(needPaid, flags)
        parcel.writeString(DataHelper.initText(managementPaid))
        parcel.writeString(DataHelper.initText(electricityPaid))
        parcel.writeString(DataHelper.initText(overtimePaid))
        parcel.writeString(DataHelper.initText(otherPaid))
        parcel.writeString(DataHelper.initText(totalPaid))
        parcel.writeParcelable(remain, flags)
        // Writes the list size and then each receipt through Receipt.writeToParcel; the
        // constructor's readTypedList relies on this layout.
        parcel.writeTypedList(receipts)
        parcel.writeParcelable(apartment, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel APIs look
     * up by reflection. The nested classes follow the same pattern, and readParcelable above
     * depends on it.
     */
    companion object CREATOR : Parcelable.Creator<OfficeReceiptResult> {
        /**
         * Hands off to the Parcel constructor, so all of the read-order rules live in one place.
         */
        override fun createFromParcel(parcel: Parcel): OfficeReceiptResult {
            return OfficeReceiptResult(parcel)
        }

        override fun newArray(size: Int): Array<OfficeReceiptResult?> {
            return arrayOfNulls(size)
        }
    }

}
