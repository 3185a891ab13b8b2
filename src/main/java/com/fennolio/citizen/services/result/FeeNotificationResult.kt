/*
 * Models a fee-notification response that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The outer result carries a status code, a message and one
 * FeeNotification. That notification holds apartment and period strings plus an Info, which nests
 * per-category fee objects, string totals and a list of residents. Each class writes itself in
 * writeToParcel and reads itself back in a Parcel constructor, and the two must visit the same
 * fields in the same order, because a Parcel is a flat stream with no field names. Nested objects
 * go through writeParcelable or writeTypedList and are rebuilt by each class's CREATOR.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor lets Gson create the object and keep the defaults for keys
 * missing from the JSON, while the secondary constructor rebuilds it from a Parcel.
 */
class FeeNotificationResult() : Parcelable {
    /**
     * Starts at 0 but is nullable, so a JSON null or a null carried through a Parcel can leave it
     * null.
     */
    @SerializedName("statusCode")
    var mStatusCode: Int? = 0

    /**
     * The JSON key "messages" is mapped to a single string.
     */
    @SerializedName("messages")
    var mMessage: String? = null

    /**
     * The "data" object of the response; null until Gson or the Parcel constructor fills it.
     */
    @SerializedName("data")
    var mResult: FeeNotification? = null


    /**
     * Reads the fields in the same order writeToParcel writes them: status code, message, then the
     * nested notification.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns whatever boxed value was written, and the safe cast turns a null entry
        // into null instead of throwing, so a written 200 comes back as 200 and a written null
        // stays null.
        mStatusCode = parcel.readValue(Int::class.java.classLoader) as? Int
        mMessage = parcel.readString()
        // The FeeNotification class loader is passed so that its CREATOR can be found when the
        // parcel is unmarshalled.
        mResult = parcel.readParcelable(FeeNotification::class.java.classLoader)
    }

    /**
     * This write order is the contract the Parcel constructor relies on; a new field has to be
     * added at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue is used instead of writeInt because it records a type tag and can store null,
        // which matches readValue on the reading side.
        parcel.writeValue(mStatusCode)
        parcel.writeString(mMessage)
        // A null notification is written as a null parcelable and read back as null.
        parcel.writeParcelable(mResult, flags)
    }

    /**
     * 0 means the parcel carries no file descriptors; every describeContents in this model returns
     * the same value.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the outer class the static CREATOR field that Android
     * looks up when it recreates a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<FeeNotificationResult> {
        override fun createFromParcel(parcel: Parcel): FeeNotificationResult {
            return FeeNotificationResult(parcel)
        }

        /**
         * The array starts filled with nulls, and the framework fills the slots.
         */
        override fun newArray(size: Int): Array<FeeNotificationResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One notification for a month and year and an apartment; every field is a nullable string
     * except the nested Info.
     */
    class FeeNotification() : Parcelable {

        @SerializedName("month")
        var month: String? = null

        @SerializedName("year")
        var year: String? = null

        /**
         * Dates are kept as the raw JSON strings; nothing here parses them.
         */
        @SerializedName("deadline_date")
        var deadlineDate: String? = null

        @SerializedName("sent_date_time")
        var sentDateTime: String? = null

        @SerializedName("avatar")
        var avatar: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("building")
        var building: String? = null

        @SerializedName("block")
        var block: String? = null

        @SerializedName("floor")
        var floor: String? = null

        @SerializedName("apartment")
        var apartment: String? = null

        @SerializedName("apartment_id")
        var apartmentId: String? = null

        @SerializedName("info")
        var info: Info? = null

        /**
         * Reads eleven strings and then Info, in exactly the order writeToParcel emits them.
         */
        constructor(parcel: Parcel) : this() {
            month = parcel.readString()
            year = parcel.readString()
            deadlineDate = parcel.readString()
            sentDateTime = parcel.readString()
            avatar = parcel.readString()
            status = parcel.readString()
            building = parcel.readString()
            block = parcel.readString()
            floor = parcel.readString()
            apartment = parcel.readString()
            apartmentId = parcel.readString()
            info = parcel.readParcelable(Info::class.java.classLoader)
        }

        /**
         * Each string goes through DataHelper.initText before it is written, so the value read
         * back is whatever that call returned for the field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeString(DataHelper.initText(month))
            parcel.writeString(DataHelper.initText(year))
            parcel.writeString(DataHelper.initText(deadlineDate))
            parcel.writeString(DataHelper.initText(sentDateTime))
            parcel.writeString(DataHelper.initText(avatar))
            parcel.writeString(DataHelper.initText(status))
            parcel.writeString(DataHelper.initText(building))
            parcel.writeString(DataHelper.initText(block))
            parcel.writeString(DataHelper.initText(floor))
            parcel.writeString(DataHelper.initText(apartment))
            parcel.writeString(DataHelper.initText(apartmentId))
            // Info is written last, so a new string field must go before this line and before the
            // matching readParcelable.
            parcel.writeParcelable(info, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * CREATOR for FeeNotification, used by readParcelable in the outer class.
         */
        companion object CREATOR : Parcelable.Creator<FeeNotification> {
            override fun createFromParcel(parcel: Parcel): FeeNotification {
                return FeeNotification(parcel)
            }

            override fun newArray(size: Int): Array<FeeNotification?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Breakdown for one notification: per-category fee objects, two groups of per-category
         * strings with a total for each, and the residents list. Amounts are kept as strings, so
         * no arithmetic happens here.
         */
        class Info() : Parcelable {

            @SerializedName("dept")
            var dept: String? = null

            @SerializedName("total")
            var total: String? = null

            /**
             * ParkFee, WaterFee, ManageFee, OtherFees and ServiceFee each carry their own
             * total_fee string next to their details.
             */
            @SerializedName("park_fee")
            var parkFee: ParkFee? = null

            @SerializedName("total_fee")
            var totalFee: String? = null

            @SerializedName("water_fee")
            var waterFee: WaterFee? = null


            @SerializedName("manage_fee")
            var manageFee: ManageFee? = null

            @SerializedName("other_fees")
            var otherFees: OtherFees? = null

            @SerializedName("service_fee")
            var serviceFee: ServiceFee? = null


            /**
             * Strings for the manage, water, park, service and other categories, followed by a
             * total; the _need_paid group below follows the same pattern.
             */
            @SerializedName("manage_dept")
            var manageDept: String? = null

            @SerializedName("water_dept")
            var waterDept: String? = null

            @SerializedName("park_dept")
            var parkDept: String? = null

            @SerializedName("service_dept")
            var serviceDept: String? = null

            @SerializedName("other_dept")
            var otherDept: String? = null

            @SerializedName("total_dept")
            var totalDept: String? = null


            @SerializedName("manage_need_paid")
            var manageNeedPaid: String? = null

            @SerializedName("water_need_paid")
            var waterNeedPaid: String? = null

            @SerializedName("park_need_paid")
            var parkNeedPaid: String? = null

            @SerializedName("service_need_paid")
            var serviceNeedPaid: String? = null

            @SerializedName("other_need_paid")
            var otherNeedPaid: String? = null

            @SerializedName("total_need_paid")
            var totalNeedPaid: String? = null


            /**
             * Null when the JSON has no "residents" key, but never null after the Parcel
             * constructor has run.
             */
            @SerializedName("residents")
            var residents: MutableList<Resident>? = null


            /**
             * Order: dept, total, parkFee, totalFee, the four other fee objects, six _dept
             * strings, six _need_paid strings, then residents; writeToParcel must keep this
             * sequence.
             */
            constructor(parcel: Parcel) : this() {
                dept = parcel.readString()
                total = parcel.readString()
                parkFee = parcel.readParcelable(ParkFee::class.java.classLoader)
                totalFee = parcel.readString()
                waterFee = parcel.readParcelable(WaterFee::class.java.classLoader)
                manageFee = parcel.readParcelable(ManageFee::class.java.classLoader)
                otherFees = parcel.readParcelable(OtherFees::class.java.classLoader)
                serviceFee = parcel.readParcelable(ServiceFee::class.java.classLoader)
                manageDept = parcel.readString()
                waterDept = parcel.readString()
                parkDept = parcel.readString()
                serviceDept = parcel.readString()
                otherDept = parcel.readString()
                totalDept = parcel.readString()
                manageNeedPaid = parcel.readString()
                waterNeedPaid = parcel.readString()
                parkNeedPaid = parcel.readString()
                serviceNeedPaid = parcel.readString()
                otherNeedPaid = parcel.readString()
                totalNeedPaid = parcel.readString()
                // readTypedList fills the list it is given rather than returning a new one, so an
                // empty list has to be in place before the call.
                residents = mutableListOf()
                // Resident.CREATOR builds each element, and the number of elements comes from the
                // count that writeTypedList put in front of the items.
                parcel.readTypedList(residents, Resident.CREATOR)
            }

            /**
             * Mirrors the Parcel constructor field for field, with the fee objects interleaved
             * with the strings exactly where the reader expects them.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(dept))
                parcel.writeString(DataHelper.initText(total))
                parcel.writeParcelable(parkFee, flags)
                parcel.writeString(DataHelper.initText(totalFee))
                parcel.writeParcelable(waterFee, flags)
                parcel.writeParcelable(manageFee, flags)
                parcel.writeParcelable(otherFees, flags)
                parcel.writeParcelable(serviceFee, flags)
                parcel.writeString(DataHelper.initText(manageDept))
                parcel.writeString(DataHelper.initText(waterDept))
                parcel.writeString(DataHelper.initText(parkDept))
                parcel.writeString(DataHelper.initText(serviceDept))
                parcel.writeString(DataHelper.initText(otherDept))
                parcel.writeString(DataHelper.initText(totalDept))
                parcel.writeString(DataHelper.initText(manageNeedPaid))
                parcel.writeString(DataHelper.initText(waterNeedPaid))
                parcel.writeString(DataHelper.initText(parkNeedPaid))
                parcel.writeString(DataHelper.initText(serviceNeedPaid))
                parcel.writeString(DataHelper.initText(otherNeedPaid))
                parcel.writeString(DataHelper.initText(totalNeedPaid))
                // writeTypedList writes a count and then each Resident through its own
                // writeToParcel, without a class name per item, which is why the reader must
                // supply Resident.CREATOR.
                parcel.writeTypedList(residents)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * CREATOR for Info, used by readParcelable in FeeNotification.
             */
            companion object CREATOR : Parcelable.Creator<Info> {
                override fun createFromParcel(parcel: Parcel): Info {
                    return Info(parcel)
                }

                override fun newArray(size: Int): Array<Info?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Holds a list of CarriagesFee entries and a total string.
             */
            class ParkFee() : Parcelable {
                /**
                 * Starts as an empty list, so it is non-null unless Gson sets it from an explicit
                 * JSON null.
                 */
                @SerializedName("carriages_fee")
                var carriagesFee: MutableList<CarriagesFee> = mutableListOf()


                @SerializedName("total_fee")
                var totalFee: String? = null

                /**
                 * Reads totalFee first and the list second, the same order writeToParcel uses;
                 * ServiceFee uses the opposite order for its own fields.
                 */
                constructor(parcel: Parcel) : this() {
                    totalFee = parcel.readString()
                    carriagesFee = mutableListOf()
                    parcel.readTypedList(carriagesFee, CarriagesFee.CREATOR)
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(totalFee))
                    parcel.writeTypedList(carriagesFee)
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * An entry with a type, licence number and price; as a data class it compares by
                 * these three values.
                 */
                data class CarriagesFee(
                    @field:SerializedName("type") var type: String,
                    @field:SerializedName("licence_number") var licenceNumber: String,
                    @field:SerializedName("price") var price: String
                ) : Parcelable {
                    /**
                     * Each readString is unwrapped with !!, so a null string at this point in the
                     * stream throws NullPointerException and stops the surrounding ParkFee from
                     * being read.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    ) {
                    }

                    /**
                     * Writes the three fields in constructor-parameter order, so the Parcel
                     * constructor can pass them straight through by position.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(DataHelper.initText(type))
                        parcel.writeString(DataHelper.initText(licenceNumber))
                        parcel.writeString(DataHelper.initText(price))
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    companion object CREATOR : Parcelable.Creator<CarriagesFee> {
                        override fun createFromParcel(parcel: Parcel): CarriagesFee {
                            return CarriagesFee(parcel)
                        }

                        override fun newArray(size: Int): Array<CarriagesFee?> {
                            return arrayOfNulls(size)
                        }
                    }


                }

                /**
                 * CREATOR for ParkFee, used by readParcelable in Info.
                 */
                companion object CREATOR : Parcelable.Creator<ParkFee> {
                    override fun createFromParcel(parcel: Parcel): ParkFee {
                        return ParkFee(parcel)
                    }

                    override fun newArray(size: Int): Array<ParkFee?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * Every value is a string except isCalculateVat, the only field not written with
             * writeString.
             */
            data class ManageFee(
                @field:SerializedName("VAT") var vat: String,
                @field:SerializedName("fee") var fee: String,
                @field:SerializedName("price") var price: String,
                @field:SerializedName("square") var square: String,
                @field:SerializedName("total_fee") var totalFee: String,
                @field:SerializedName("building_area") var buildingArea: String,
                @field:SerializedName("is_calculate_vat") var isCalculateVat: Boolean
            ) : Parcelable {
                /**
                 * Six strings are read with !!, and the seventh value is the flag byte, matching
                 * writeToParcel position by position.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readByte() != 0.toByte()
                ) {
                }

                /**
                 * The flag is stored as one byte. True is written as 1, which the constructor
                 * reads back as 1 != 0, giving true; false is written as 0 and reads back as
                 * false.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(vat))
                    parcel.writeString(DataHelper.initText(fee))
                    parcel.writeString(DataHelper.initText(price))
                    parcel.writeString(DataHelper.initText(square))
                    parcel.writeString(DataHelper.initText(totalFee))
                    parcel.writeString(DataHelper.initText(buildingArea))
                    parcel.writeByte(if (isCalculateVat) 1 else 0)
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * CREATOR for ManageFee, used by readParcelable in Info.
                 */
                companion object CREATOR : Parcelable.Creator<ManageFee> {
                    override fun createFromParcel(parcel: Parcel): ManageFee {
                        return ManageFee(parcel)
                    }

                    override fun newArray(size: Int): Array<ManageFee?> {
                        return arrayOfNulls(size)
                    }
                }


            }

            /**
             * Holds a Water object, a total and three fee_quota strings.
             */
            class WaterFee() : Parcelable {

                @SerializedName("water")
                var water: Water? = null

                @SerializedName("total_fee")
                var totalFee: String? = null

                @SerializedName("fee_quota_1")
                var feeQuota1: String? = null


                @SerializedName("fee_quota_2")
                var feeQuota2: String? = null


                @SerializedName("fee_quota_3")
                var feeQuota3: String? = null

                /**
                 * The nested Water object comes first in the stream, then the four strings,
                 * matching writeToParcel.
                 */
                constructor(parcel: Parcel) : this() {
                    water = parcel.readParcelable(Water::class.java.classLoader)
                    totalFee = parcel.readString()
                    feeQuota1 = parcel.readString()
                    feeQuota2 = parcel.readString()
                    feeQuota3 = parcel.readString()
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    // A null water is written as a null parcelable and read back as null, so
                    // Water's own constructor is not called.
                    parcel.writeParcelable(water, flags)
                    parcel.writeString(DataHelper.initText(totalFee))
                    parcel.writeString(DataHelper.initText(feeQuota1))
                    parcel.writeString(DataHelper.initText(feeQuota2))
                    parcel.writeString(DataHelper.initText(feeQuota3))
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * CREATOR for WaterFee, used by readParcelable in Info.
                 */
                companion object CREATOR : Parcelable.Creator<WaterFee> {
                    override fun createFromParcel(parcel: Parcel): WaterFee {
                        return WaterFee(parcel)
                    }

                    override fun newArray(size: Int): Array<WaterFee?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Nine string values: three m values, three prices, a quota number, and the new
                 * and old water numbers.
                 */
                data class Water(
                    @field:SerializedName("m1") var m1: String,
                    @field:SerializedName("m2") var m2: String,
                    @field:SerializedName("m3") var m3: String,
                    @field:SerializedName("price_1") var price1: String,
                    @field:SerializedName("price_2") var price2: String,
                    @field:SerializedName("price_3") var price3: String,
                    @field:SerializedName("water_quota_num") var waterQuotaNum: String,
                    @field:SerializedName("new_water_number") var newWaterNumber: String,
                    @field:SerializedName("old_water_number") var oldWaterNumber: String
                ) : Parcelable {
                    /**
                     * All nine strings are unwrapped with !!, so the stream must hold nine
                     * non-null strings at this point.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    ) {
                    }

                    /**
                     * Writes the same nine fields in the same order as the constructor's
                     * parameters.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(DataHelper.initText(m1))
                        parcel.writeString(DataHelper.initText(m2))
                        parcel.writeString(DataHelper.initText(m3))
                        parcel.writeString(DataHelper.initText(price1))
                        parcel.writeString(DataHelper.initText(price2))
                        parcel.writeString(DataHelper.initText(price3))
                        parcel.writeString(DataHelper.initText(waterQuotaNum))
                        parcel.writeString(DataHelper.initText(newWaterNumber))
                        parcel.writeString(DataHelper.initText(oldWaterNumber))
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    /**
                     * CREATOR for Water, used by readParcelable in WaterFee.
                     */
                    companion object CREATOR : Parcelable.Creator<Water> {
                        override fun createFromParcel(parcel: Parcel): Water {
                            return Water(parcel)
                        }

                        override fun newArray(size: Int): Array<Water?> {
                            return arrayOfNulls(size)
                        }
                    }
                }


            }

            /**
             * Holds a list of Other entries and a total string, read and written with the total
             * first.
             */
            class OtherFees() : Parcelable {

                @SerializedName("other")
                var other = mutableListOf<Other>()

                @SerializedName("total_fee")
                var totalFee: String? = null

                /**
                 * totalFee is read before the list because writeToParcel writes it first.
                 */
                constructor(parcel: Parcel) : this() {
                    totalFee = parcel.readString()
                    other = mutableListOf<Other>()
                    parcel.readTypedList(other, Other.CREATOR)
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(totalFee))
                    parcel.writeTypedList(other)
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * An entry with a fee and a description, both declared as non-null strings.
                 */
                data class Other(
                    @field:SerializedName("fee") var fee: String,
                    @field:SerializedName("description") var description: String
                ) : Parcelable {
                    /**
                     * A null in either position throws at the !! here.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readString()!!
                    ) {
                    }

                    /**
                     * These strings are passed through DataHelper.initText before they are
                     * written, because the reader unwraps both with !!.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(DataHelper.initText(fee))
                        parcel.writeString(DataHelper.initText(description))
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    /**
                     * CREATOR for Other, passed to readTypedList in OtherFees.
                     */
                    companion object CREATOR : Parcelable.Creator<Other> {
                        override fun createFromParcel(parcel: Parcel): Other {
                            return Other(parcel)
                        }

                        override fun newArray(size: Int): Array<Other?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * CREATOR for OtherFees, used by readParcelable in Info.
                 */
                companion object CREATOR : Parcelable.Creator<OtherFees> {
                    override fun createFromParcel(parcel: Parcel): OtherFees {
                        return OtherFees(parcel)
                    }

                    override fun newArray(size: Int): Array<OtherFees?> {
                        return arrayOfNulls(size)
                    }
                }
            }


            /**
             * Holds a list of Service entries and a total string.
             */
            class ServiceFee() : Parcelable {

                @SerializedName("services")
                var services = mutableListOf<Service>()

                @SerializedName("total_fee")
                var totalFee: String? = null

                /**
                 * Unlike ParkFee and OtherFees, the list is read before totalFee because
                 * writeToParcel writes the list first. If only one side were swapped,
                 * readTypedList would read the total string's length prefix as its element count.
                 */
                constructor(parcel: Parcel) : this() {
                    services = mutableListOf<Service>()
                    parcel.readTypedList(services, Service.CREATOR)
                    totalFee = parcel.readString()
                }

                /**
                 * Writes the list and then the total, matching the constructor above.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeTypedList(services)
                    parcel.writeString(DataHelper.initText(totalFee))
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * CREATOR for ServiceFee, used by readParcelable in Info.
                 */
                companion object CREATOR : Parcelable.Creator<ServiceFee> {
                    override fun createFromParcel(parcel: Parcel): ServiceFee {
                        return ServiceFee(parcel)
                    }

                    override fun newArray(size: Int): Array<ServiceFee?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * Declared as a plain class, so equals and hashCode come from Any, and two Service
                 * objects holding the same price and title are not equal.
                 */
                class Service(
                    @field:SerializedName("price") var price: String,
                    @field:SerializedName("title") var title: String
                ) : Parcelable {
                    /**
                     * Both strings are unwrapped with !!, so each must be present in the stream.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readString()!!
                    ) {
                    }

                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(DataHelper.initText(price))
                        parcel.writeString(DataHelper.initText(title))
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    /**
                     * CREATOR for Service, passed to readTypedList in ServiceFee.
                     */
                    companion object CREATOR : Parcelable.Creator<Service> {
                        override fun createFromParcel(parcel: Parcel): Service {
                            return Service(parcel)
                        }

                        override fun newArray(size: Int): Array<Service?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            /**
             * Holds five strings (id, type, phone, full name and account id); as a data class it
             * has value equality and copy.
             */
            data class Resident(
                @field:SerializedName("id") var id: String,
                @field:SerializedName("type") var type: String,
                @field:SerializedName("phone") var phone: String,
                @field:SerializedName("full_name") var fullName: String,
                @field:SerializedName("account_id") var accountId: String
            ) : Parcelable {
                /**
                 * Reads five strings in declaration order; a null among them throws
                 * NullPointerException and stops the whole Info from being read.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                ) {
                }

                /**
                 * Write order matches the constructor's parameter order: id, type, phone,
                 * fullName, accountId.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(id))
                    parcel.writeString(DataHelper.initText(type))
                    parcel.writeString(DataHelper.initText(phone))
                    parcel.writeString(DataHelper.initText(fullName))
                    parcel.writeString(DataHelper.initText(accountId))
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * CREATOR for Resident, passed to readTypedList in Info.
                 */
                companion object CREATOR : Parcelable.Creator<Resident> {
                    override fun createFromParcel(parcel: Parcel): Resident {
                        return Resident(parcel)
                    }

                    override fun newArray(size: Int): Array<Resident?> {
                        return arrayOfNulls(size)
                    }
                }
            }


        }
    }

}
