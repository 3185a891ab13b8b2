/*
 * Models a monthly fee notice that is decoded from JSON through Gson's @SerializedName keys and
 * passed between Android components as a Parcelable. The outer class holds the notice header as
 * strings and six nested Parcelable sections. It writes those sections with writeParcelable and
 * rebuilds them with readParcelable, using each nested class's own loader. Every class pairs a
 * Parcel constructor with writeToParcel, and the two must visit fields in exactly the same order,
 * because a Parcel carries values by position, not by name. Every String field passes through
 * DataHelper.initText before being written, so a receiver reads back that helper's result rather
 * than the raw property.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * The empty primary constructor leaves every property null. Gson can fill instances through it,
 * and the Parcel constructor chains to it before assigning fields. All amounts, periods and counts
 * are kept as text, so any arithmetic or comparison is left to callers that parse them.
 */
class OfficeFeeNotificationResult() : Parcelable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("month")
    var month: String? = null

    @SerializedName("year")
    var year: String? = null

    @SerializedName("time_sent")
    var timeSent: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("management_fee_detail")
    var managementFeeDetail: ManagementFeeDetail? = null

    @SerializedName("electricity_fee_detail")
    var electricityFeeDetail: ElectricityFeeDetail? = null

    @SerializedName("overtime_fee_detail")
    var overtimeFeeDetail: OvertimeFeeDetail? = null

    @SerializedName("other_fee_detail")
    var otherFeeDetail: OtherFeeDetail? = null

    /**
     * needPaid and debtDetail are separate sections with their own totals. Nothing in this class
     * relates them to totalFee or to the per-section fee details.
     */
    @SerializedName("need_paid")
    var needPaid: NeedPaid? = null

    @SerializedName("debt_detail")
    var debtDetail: DebtDetail? = null

    /**
     * totalFee is written and read after the six nested sections, not next to the other header
     * strings. That puts it in the twelfth slot: five header strings, then six sections, then this
     * value, then apartment last.
     */
    @SerializedName("total_fee")
    var totalFee: String? = null

    @SerializedName("apartment")
    var apartment: Apartment? = null

    /**
     * Rebuilds an instance in write order. For example, if writeToParcel wrote year before month
     * while this still read month first, the month value would land in year and the year value in
     * month, with no error raised, since both are plain strings.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        month = parcel.readString()
        year = parcel.readString()
        timeSent = parcel.readString()
        code = parcel.readString()
        // Each nested read passes that class's own class loader so the framework can resolve the
        // class name stored in the Parcel. A section that was null when written comes back as
        // null.
        managementFeeDetail = parcel.readParcelable(ManagementFeeDetail::class.java.classLoader)
        electricityFeeDetail = parcel.readParcelable(ElectricityFeeDetail::class.java.classLoader)
        overtimeFeeDetail = parcel.readParcelable(OvertimeFeeDetail::class.java.classLoader)
        otherFeeDetail = parcel.readParcelable(OtherFeeDetail::class.java.classLoader)
        needPaid = parcel.readParcelable(NeedPaid::class.java.classLoader)
        debtDetail = parcel.readParcelable(DebtDetail::class.java.classLoader)
        totalFee = parcel.readString()
        apartment = parcel.readParcelable(Apartment::class.java.classLoader)
    }

    /**
     * Writes the same sequence the Parcel constructor reads. Strings go through
     * DataHelper.initText first, so a receiver sees that helper's output, not necessarily the
     * original property value. Nested sections are handed to writeParcelable together with the
     * caller's flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(month))
        parcel.writeString(DataHelper.initText(year))
        parcel.writeString(DataHelper.initText(timeSent))
        parcel.writeString(DataHelper.initText(code))
        // writeParcelable records each section's class name before its contents, which lets
        // readParcelable pick the matching CREATOR. The nested classes' own writeToParcel methods
        // decide the field layout inside each section.
        parcel.writeParcelable(managementFeeDetail, flags)
        parcel.writeParcelable(electricityFeeDetail, flags)
        parcel.writeParcelable(overtimeFeeDetail, flags)
        parcel.writeParcelable(otherFeeDetail, flags)
        parcel.writeParcelable(needPaid, flags)
        parcel.writeParcelable(debtDetail, flags)
        parcel.writeString(DataHelper.initText(totalFee))
        parcel.writeParcelable(apartment, flags)
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when rebuilding an instance from a Parcel.
     * It only delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<OfficeFeeNotificationResult> {
        override fun createFromParcel(parcel: Parcel): OfficeFeeNotificationResult {
            return OfficeFeeNotificationResult(parcel)
        }

        /**
         * Supplies an array of the requested size with every slot null, as the Creator contract
         * expects for typed arrays.
         */
        override fun newArray(size: Int): Array<OfficeFeeNotificationResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Seven string properties keyed as in the JSON. Its Parcel layout is these seven strings in
     * declaration order and nothing else.
     */
    class ManagementFeeDetail() : Parcelable {

        @SerializedName("type")
        var type: String? = null

        @SerializedName("swift")
        var swift: String? = null

        @SerializedName("square")
        var square: String? = null

        @SerializedName("currency")
        var currency: String? = null

        @SerializedName("total_fee")
        var totalFee: String? = null

        @SerializedName("unit_price")
        var unitPrice: String? = null

        @SerializedName("exchange_rate")
        var exchangeRate: String? = null

        /**
         * Reads the seven strings in the order writeToParcel emits them. A new property must be
         * added at the same position in both methods, or every later field shifts by one.
         */
        constructor(parcel: Parcel) : this() {
            type = parcel.readString()
            swift = parcel.readString()
            square = parcel.readString()
            currency = parcel.readString()
            totalFee = parcel.readString()
            unitPrice = parcel.readString()
            exchangeRate = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(type))
            parcel.writeString(DataHelper.initText(swift))
            parcel.writeString(DataHelper.initText(square))
            parcel.writeString(DataHelper.initText(currency))
            parcel.writeString(DataHelper.initText(totalFee))
            parcel.writeString(DataHelper.initText(unitPrice))
            parcel.writeString(DataHelper.initText(exchangeRate))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ManagementFeeDetail> {
            override fun createFromParcel(parcel: Parcel): ManagementFeeDetail {
                return ManagementFeeDetail(parcel)
            }

            override fun newArray(size: Int): Array<ManagementFeeDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Electricity section with 23 string properties. Their Parcel order follows the declaration
     * order, which interleaves the ref, living and generator groups rather than keeping each group
     * together. Nothing here derives a used amount or a total from the readings; each value is
     * stored exactly as received.
     */
    class ElectricityFeeDetail() : Parcelable {

        @SerializedName("total_fee")
        var totalFee: String? = null

        @SerializedName("ref_new_num")
        var refNewNum: String? = null

        @SerializedName("ref_old_num")
        var refOldNum: String? = null

        @SerializedName("str_expr_id")
        var strExprId: String? = null

        @SerializedName("ref_used_num")
        var refUsedNum: String? = null

        @SerializedName("ref_total_fee")
        var refTotalFee: String? = null

        @SerializedName("living_new_num")
        var livingNewNum: String? = null

        @SerializedName("living_old_num")
        var livingOldNum: String? = null

        @SerializedName("ref_unit_price")
        var refUnitPrice: String? = null

        @SerializedName("living_used_num")
        var livingUsedNum: String? = null

        @SerializedName("living_total_fee")
        var livingTotalFee: String? = null

        @SerializedName("generator_new_num")
        var generatorNewNum: String? = null

        @SerializedName("generator_old_num")
        var generatorOldNum: String? = null

        @SerializedName("living_unit_price")
        var livingUnitPrice: String? = null

        @SerializedName("generator_used_num")
        var generatorUsedNum: String? = null

        @SerializedName("generator_total_fee")
        var generatorTotalFee: String? = null

        @SerializedName("ref_percentage_loss")
        var refPercentageLoss: String? = null

        @SerializedName("ref_used_num_recoup")
        var refUsedNumRecoup: String? = null

        @SerializedName("generator_unit_price")
        var generatorUnitPrice: String? = null

        @SerializedName("living_percentage_loss")
        var livingPercentageLoss: String? = null

        @SerializedName("living_used_num_recoup")
        var livingUsedNumRecoup: String? = null

        @SerializedName("generator_percentage_loss")
        var generatorPercentageLoss: String? = null

        @SerializedName("generator_used_num_recoup")
        var generatorUsedNumRecoup: String? = null

        /**
         * Reads 23 strings by position. Because all of them are Strings, a reordering mistake here
         * cannot fail at runtime; it only shows up as values landing in the wrong property, such
         * as an old reading appearing as a new one.
         */
        constructor(parcel: Parcel) : this() {
            totalFee = parcel.readString()
            refNewNum = parcel.readString()
            refOldNum = parcel.readString()
            strExprId = parcel.readString()
            refUsedNum = parcel.readString()
            refTotalFee = parcel.readString()
            livingNewNum = parcel.readString()
            livingOldNum = parcel.readString()
            refUnitPrice = parcel.readString()
            livingUsedNum = parcel.readString()
            livingTotalFee = parcel.readString()
            generatorNewNum = parcel.readString()
            generatorOldNum = parcel.readString()
            livingUnitPrice = parcel.readString()
            generatorUsedNum = parcel.readString()
            generatorTotalFee = parcel.readString()
            refPercentageLoss = parcel.readString()
            refUsedNumRecoup = parcel.readString()
            generatorUnitPrice = parcel.readString()
            livingPercentageLoss = parcel.readString()
            livingUsedNumRecoup = parcel.readString()
            generatorPercentageLoss = parcel.readString()
            generatorUsedNumRecoup = parcel.readString()
        }

        /**
         * Must stay in lockstep with the constructor above, field for field. The list is long, so
         * compare both sides whenever either one changes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(totalFee))
            parcel.writeString(DataHelper.initText(refNewNum))
            parcel.writeString(DataHelper.initText(refOldNum))
            parcel.writeString(DataHelper.initText(strExprId))
            parcel.writeString(DataHelper.initText(refUsedNum))
            parcel.writeString(DataHelper.initText(refTotalFee))
            parcel.writeString(DataHelper.initText(livingNewNum))
            parcel.writeString(DataHelper.initText(livingOldNum))
            parcel.writeString(DataHelper.initText(refUnitPrice))
            parcel.writeString(DataHelper.initText(livingUsedNum))
            parcel.writeString(DataHelper.initText(livingTotalFee))
            parcel.writeString(DataHelper.initText(generatorNewNum))
            parcel.writeString(DataHelper.initText(generatorOldNum))
            parcel.writeString(DataHelper.initText(livingUnitPrice))
            parcel.writeString(DataHelper.initText(generatorUsedNum))
            parcel.writeString(DataHelper.initText(generatorTotalFee))
            parcel.writeString(DataHelper.initText(refPercentageLoss))
            parcel.writeString(DataHelper.initText(refUsedNumRecoup))
            parcel.writeString(DataHelper.initText(generatorUnitPrice))
            parcel.writeString(DataHelper.initText(livingPercentageLoss))
            parcel.writeString(DataHelper.initText(livingUsedNumRecoup))
            parcel.writeString(DataHelper.initText(generatorPercentageLoss))
            parcel.writeString(DataHelper.initText(generatorUsedNumRecoup))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ElectricityFeeDetail> {
            override fun createFromParcel(parcel: Parcel): ElectricityFeeDetail {
                return ElectricityFeeDetail(parcel)
            }

            override fun newArray(size: Int): Array<ElectricityFeeDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Overtime section holding counts of days, hours and months alongside per-unit fees, a total
     * and currency data, all as strings. No total is derived here from the counts and rates.
     */
    class OvertimeFeeDetail() : Parcelable {

        @SerializedName("days")
        var days: String? = null

        @SerializedName("hours")
        var hours: String? = null

        @SerializedName("swift")
        var swift: String? = null

        @SerializedName("months")
        var months: String? = null

        @SerializedName("currency")
        var currency: String? = null

        @SerializedName("total_fee")
        var totalFee: String? = null

        @SerializedName("per_day_fee")
        var perDayFee: String? = null

        @SerializedName("per_hour_fee")
        var perHourFee: String? = null

        @SerializedName("exchange_rate")
        var exchangeRate: String? = null

        @SerializedName("per_month_fee")
        var perMonthFee: String? = null

        /**
         * Ten strings, read in the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            days = parcel.readString()
            hours = parcel.readString()
            swift = parcel.readString()
            months = parcel.readString()
            currency = parcel.readString()
            totalFee = parcel.readString()
            perDayFee = parcel.readString()
            perHourFee = parcel.readString()
            exchangeRate = parcel.readString()
            perMonthFee = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(days))
            parcel.writeString(DataHelper.initText(hours))
            parcel.writeString(DataHelper.initText(swift))
            parcel.writeString(DataHelper.initText(months))
            parcel.writeString(DataHelper.initText(currency))
            parcel.writeString(DataHelper.initText(totalFee))
            parcel.writeString(DataHelper.initText(perDayFee))
            parcel.writeString(DataHelper.initText(perHourFee))
            parcel.writeString(DataHelper.initText(exchangeRate))
            parcel.writeString(DataHelper.initText(perMonthFee))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OvertimeFeeDetail> {
            override fun createFromParcel(parcel: Parcel): OvertimeFeeDetail {
                return OvertimeFeeDetail(parcel)
            }

            override fun newArray(size: Int): Array<OvertimeFeeDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Other-fees section: a list of titled fees plus a total. It writes its total before its list,
     * and the constructor reads in that same order.
     */
    class OtherFeeDetail() : Parcelable {

        /**
         * Starts as an empty list. An instance built through the no-arg constructor therefore has
         * an empty list rather than null, for example when Gson parses JSON that lacks a "fees"
         * key. The declared type is the read-only List, so callers cannot add items through it.
         */
        @SerializedName("fees")
        var fees : List<Fee>? = ArrayList<Fee>()

        @SerializedName("total_fee")
        var totalFee: String? = null

        /**
         * Total first, then the typed list, mirroring writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            totalFee = parcel.readString()
            // A fresh ArrayList is assigned before reading because readTypedList fills an existing
            // list instead of returning one. This also guarantees that the cast on the next line
            // holds and that fees is non-null once the constructor ends.
            fees = ArrayList<Fee>()
            parcel.readTypedList((fees as ArrayList<Fee>), Fee.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(totalFee))
            // writeTypedList stores the element count, followed by each Fee written through its
            // own writeToParcel, with no class names. That is why the read side must name
            // Fee.CREATOR explicitly.
            parcel.writeTypedList(fees)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OtherFeeDetail> {
            override fun createFromParcel(parcel: Parcel): OtherFeeDetail {
                return OtherFeeDetail(parcel)
            }

            override fun newArray(size: Int): Array<OtherFeeDetail?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * One titled line in the other-fees list, kept as two strings.
         */
        class Fee(): Parcelable {

            @SerializedName("fee")
            var fee: String? =  null

            @SerializedName("title")
            var title: String? = null

            /**
             * fee is read before title, matching writeToParcel. Both are plain strings, so
             * swapping them would go unnoticed at runtime.
             */
            constructor(parcel: Parcel) : this() {
                fee = parcel.readString()
                title = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(fee))
                parcel.writeString(DataHelper.initText(title))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Fee> {
                override fun createFromParcel(parcel: Parcel): Fee {
                    return Fee(parcel)
                }

                override fun newArray(size: Int): Array<Fee?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Amounts due per fee category and overall, stored as received. totalNeedPaid is not computed
     * from the four category amounts here, so nothing checks that they add up.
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
         * Five strings, in writeToParcel order.
         */
        constructor(parcel: Parcel) : this() {
            electricityFeeNeedPaid = parcel.readString()
            overtimeFeeNeedPaid = parcel.readString()
            managementFeeNeedPaid = parcel.readString()
            otherFeeNeedPaid = parcel.readString()
            totalNeedPaid = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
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

            override fun newArray(size: Int): Array<NeedPaid?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Outstanding debt per category and in total. As in NeedPaid, the total is stored rather than
     * summed, so a mismatch between totalDebt and its parts passes through unchanged.
     */
    class DebtDetail() : Parcelable {

        @SerializedName("total_electricity_debt")
        var totalElectricityDebt: String? = null

        @SerializedName("total_overtime_debt")
        var totalOvertimeDebt: String? = null

        @SerializedName("total_management_debt")
        var totalManagementDebt: String? = null

        @SerializedName("total_other_debt")
        var totalOtherDebt: String? = null

        @SerializedName("total_debt")
        var totalDebt: String? = null

        /**
         * Five strings read in the same order writeToParcel writes them; the four category values
         * come before totalDebt.
         */
        constructor(parcel: Parcel) : this() {
            totalElectricityDebt = parcel.readString()
            totalOvertimeDebt = parcel.readString()
            totalManagementDebt = parcel.readString()
            totalOtherDebt = parcel.readString()
            totalDebt = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(totalElectricityDebt))
            parcel.writeString(DataHelper.initText(totalOvertimeDebt))
            parcel.writeString(DataHelper.initText(totalManagementDebt))
            parcel.writeString(DataHelper.initText(totalOtherDebt))
            parcel.writeString(DataHelper.initText(totalDebt))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DebtDetail> {
            override fun createFromParcel(parcel: Parcel): DebtDetail {
                return DebtDetail(parcel)
            }

            override fun newArray(size: Int): Array<DebtDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds an id together with the title, block_title and building_title strings. The outer class
     * writes and reads this section last.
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
         * Four strings, read in the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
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

        /**
         * Like the other creators, this delegates straight to the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<Apartment> {
            override fun createFromParcel(parcel: Parcel): Apartment {
                return Apartment(parcel)
            }

            override fun newArray(size: Int): Array<Apartment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
