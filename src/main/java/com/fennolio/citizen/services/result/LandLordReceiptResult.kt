/*
 * Holds a landlord receipt response decoded by Gson and lets it move between Android components as
 * a Parcelable. Gson fills each field through its @SerializedName key. The top-level result nests
 * a Contract with its Room, a Debts block with Detail rows, and a list of Receipt records;
 * DebtDetail and InvoiceDetail, with their own nested rows, are declared alongside. Every class
 * writes its fields in a fixed order in writeToParcel, and its Parcel constructor reads them back
 * in that same order, leaving nested objects and lists to their own CREATOR. Strings pass through
 * DataHelper.initText on the way out, so a value read back is whatever that helper returned.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

/**
 * Top-level receipt result. The no-arg primary constructor gives Gson an instance whose property
 * initializers have already run, and the Parcel constructor chains to it. Apart from contract,
 * debts and receipts, every value here, including amounts and flags such as isAmiPay, stays a raw
 * String that callers must parse.
 */
class LandLordReceiptResult() : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("total_price")
    var totalPrice: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("modified")
    var modified: String? = null

    /**
     * Nested object parcelled through writeParcelable, so a null contract is written as a null
     * marker instead of failing.
     */
    @SerializedName("contract")
    var contract: Contract? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("amount_paid")
    var amountPaid: String? = null

    @SerializedName("amount_left")
    var amountLeft: String? = null

    /**
     * Parcelled the same way as contract, between amountLeft and isAmiPay in the stream.
     */
    @SerializedName("debts")
    var debts: Debts? = null

    @SerializedName("is_ami_pay")
    var isAmiPay: String? = null

    @SerializedName("payment_date")
    var paymentDate: String? = null

    @SerializedName("time_sent")
    var timeSent: String? = null

    /**
     * Starts as an empty ArrayList so a response without a receipts key still yields a list. Gson
     * sets fields reflectively, so the non-null Kotlin type is not checked when the JSON carries
     * an explicit null.
     */
    @SerializedName("receipts")
    var receipts: List<Receipt> = arrayListOf()

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Parcel values carry no names, so
     * a reordered or added read makes every later read take the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        code = parcel.readString()
        totalPrice = parcel.readString()
        status = parcel.readString()
        type = parcel.readString()
        modified = parcel.readString()
        // readParcelable gives null when a null was written, so a missing contract stays null
        // after a round trip. The class loader from Contract lets the parcel resolve the nested
        // class by the name writeParcelable stored.
        contract = parcel.readParcelable(Contract::class.java.classLoader)
        title = parcel.readString()
        amountPaid = parcel.readString()
        amountLeft = parcel.readString()
        debts = parcel.readParcelable(Debts::class.java.classLoader)
        isAmiPay = parcel.readString()
        paymentDate = parcel.readString()
        timeSent = parcel.readString()
        // A fresh ArrayList gives readTypedList a mutable target. It fills this list with the
        // written count of entries, building each one through Receipt.CREATOR.
        receipts = arrayListOf()
        parcel.readTypedList(receipts, Receipt.CREATOR)
    }

    /**
     * Write order must mirror the Parcel constructor one for one. For example, adding a
     * writeString before writeParcelable(contract) without the matching read would make the
     * constructor hand that string's bytes to readParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each string goes through DataHelper.initText first, so the reading side receives the
        // helper's result, not necessarily the field as it was.
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(code))
        parcel.writeString(DataHelper.initText(totalPrice))
        parcel.writeString(DataHelper.initText(status))
        parcel.writeString(DataHelper.initText(type))
        parcel.writeString(DataHelper.initText(modified))
        // writeParcelable stores the object's class name followed by its own writeToParcel output,
        // which is why the reading side only needs a class loader.
        parcel.writeParcelable(contract, flags)
        parcel.writeString(DataHelper.initText(title))
        parcel.writeString(DataHelper.initText(amountPaid))
        parcel.writeString(DataHelper.initText(amountLeft))
        parcel.writeParcelable(debts, flags)
        parcel.writeString(DataHelper.initText(isAmiPay))
        parcel.writeString(DataHelper.initText(paymentDate))
        parcel.writeString(DataHelper.initText(timeSent))
        // writeTypedList stores the size and then each element without a class name, so the reader
        // must pass Receipt.CREATOR explicitly.
        parcel.writeTypedList(receipts)
    }

    /**
     * Zero means no file descriptors among the contents. The same holds for every nested class
     * here.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion named CREATOR is exposed as a static CREATOR field on the class, which is where
     * Android looks when it rebuilds the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LandLordReceiptResult> {
        override fun createFromParcel(parcel: Parcel): LandLordReceiptResult {
            return LandLordReceiptResult(parcel)
        }

        override fun newArray(size: Int): Array<LandLordReceiptResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Contract that the receipt belongs to, with the room it covers, its stay dates, status and
     * prices, all kept as strings.
     */
    class Contract() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("room")
        var room: Room? = null

        @SerializedName("check_in")
        var checkIn: String? = null

        @SerializedName("check_out")
        var checkOut: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("monthly_price")
        var monthlyPrice: String? = null

        @SerializedName("daily_price")
        var dailyPrice: String? = null

        /**
         * Read order matches Contract.writeToParcel: id, room, checkIn, checkOut, status,
         * monthlyPrice, dailyPrice.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            // The room is the only nested object here, so it is rebuilt through readParcelable,
            // with null surviving as null.
            room = parcel.readParcelable(Room::class.java.classLoader)
            checkIn = parcel.readString()
            checkOut = parcel.readString()
            status = parcel.readString()
            monthlyPrice = parcel.readString()
            dailyPrice = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeParcelable(room, flags)
            parcel.writeString(DataHelper.initText(checkIn))
            parcel.writeString(DataHelper.initText(checkOut))
            parcel.writeString(DataHelper.initText(status))
            parcel.writeString(DataHelper.initText(monthlyPrice))
            parcel.writeString(DataHelper.initText(dailyPrice))
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Minimal room reference of an id and a title, written and read in that order.
         */
        class Room() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("title")
            var title: String? = null

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Room> {
                override fun createFromParcel(parcel: Parcel): Room {
                    return Room(parcel)
                }

                override fun newArray(size: Int): Array<Room?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Found as Contract's static CREATOR when LandLordReceiptResult reads its contract through
         * readParcelable.
         */
        companion object CREATOR : Parcelable.Creator<Contract> {
            override fun createFromParcel(parcel: Parcel): Contract {
                return Contract(parcel)
            }

            override fun newArray(size: Int): Array<Contract?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Debt summary: a single total plus per-item Detail rows, both parcelled after the total.
     */
    class Debts() : Parcelable {
        @SerializedName("total_debt")
        var totalDebt: String? = null

        @SerializedName("detail ")
        var details: List<Detail> = arrayListOf()

        /**
         * totalDebt comes first, then the typed list, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            totalDebt = parcel.readString()
            // Replaced with a fresh mutable list before readTypedList fills it through
            // Detail.CREATOR.
            details = arrayListOf()
            parcel.readTypedList(details, Detail.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(totalDebt))
            // Written without per-element class names; the Parcel constructor supplies
            // Detail.CREATOR to read them.
            parcel.writeTypedList(details)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * One debt row: id, title and remaining amount, parcelled in that order.
         */
        class Detail() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("title")
            var title: String? = null

            @SerializedName("amount_left")
            var amountLeft: String? = null

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
                amountLeft = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
                parcel.writeString(DataHelper.initText(amountLeft))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Detail> {
                override fun createFromParcel(parcel: Parcel): Detail {
                    return Detail(parcel)
                }

                override fun newArray(size: Int): Array<Detail?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Debts> {
            override fun createFromParcel(parcel: Parcel): Debts {
                return Debts(parcel)
            }

            override fun newArray(size: Int): Array<Debts?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Pairs an Invoice reference with an amount. The invoice goes first as a nested Parcelable,
     * then the amount as a string.
     */
    class DebtDetail() : Parcelable {
        @SerializedName("invoice")
        var invoice: Invoice? = null

        @SerializedName("amount")
        var amount: String? = null

        constructor(parcel: Parcel) : this() {
            // A null invoice round-trips as null, because writeParcelable stores a null marker for
            // it.
            invoice = parcel.readParcelable(Invoice::class.java.classLoader)
            amount = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(invoice, flags)
            parcel.writeString(DataHelper.initText(amount))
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


        /**
         * Invoice reference of an id and a title, read back in the order written.
         */
        class Invoice() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("title")
            var title: String? = null

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Invoice> {
                override fun createFromParcel(parcel: Parcel): Invoice {
                    return Invoice(parcel)
                }

                override fun newArray(size: Int): Array<Invoice?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Itemised invoice breakdown: room fee, electricity and water meter readings with their unit
     * fees, VAT settings, service and other charges, include flags, and the tenants on the
     * contract. Readings, fees and flags are all strings, and nothing here derives one from
     * another; usedElectricityNumber, for example, is stored as received rather than computed from
     * the previous and newest readings.
     */
    class InvoiceDetail() : Parcelable {
        @SerializedName("room_fee")
        var roomFee: String? = null

        @SerializedName("previous_electricity_number")
        var previousElectricityNumber: String? = null

        @SerializedName("newest_electricity_number")
        var newestElectricityNumber: String? = null

        @SerializedName("used_electricity_number")
        var usedElectricityNumber: String? = null

        @SerializedName("electricity_fee")
        var electricityFee: String? = null

        @SerializedName("water_fee_type")
        var waterFeeType: String? = null

        @SerializedName("previous_water_number")
        var previousWaterNumber: String? = null

        @SerializedName("used_water_number")
        var usedWaterNumber: String? = null

        @SerializedName("newest_water_number")
        var newestWaterNumber: String? = null

        @SerializedName("vat_count_type")
        var vatCountType: String? = null

        @SerializedName("water_fee")
        var waterFee: String? = null

        @SerializedName("electricity_unit_fee")
        var electricityUnitFee: String? = null

        @SerializedName("water_unit_fee")
        var waterUnitFee: String? = null

        /**
         * Parcelled after all the scalar strings, not where it is declared.
         */
        @SerializedName("services")
        var services: List<Service> = arrayListOf()

        @SerializedName("is_include_others")
        var isIncludeOthers: String? = null

        @SerializedName("others")
        var others: List<Other> = arrayListOf()

        @SerializedName("services_fee")
        var servicesFee: String? = null

        @SerializedName("others_fee")
        var othersFee: String? = null

        @SerializedName("vat")
        var vat: String? = null

        @SerializedName("vat_amount")
        var vatAmount: String? = null

        @SerializedName("sms_to")
        var smsTo: String? = null

        @SerializedName("is_include_electricity_fee")
        var isIncludeElectricityFee: String? = null

        @SerializedName("is_include_room_fee")
        var isIncludeRoomFee: String? = null

        @SerializedName("is_include_water_fee")
        var isIncludeWaterFee: String? = null

        @SerializedName("hero_services")
        var heroServices: String? = null

        @SerializedName("hero_fee")
        var heroFee: String? = null

        @SerializedName("contract_details")
        var contractDetails: List<ContractDetail> = arrayListOf()

        /**
         * Reads the twenty-four scalar strings first, then the three lists services, others and
         * contractDetails. This follows writeToParcel, not the order of the field declarations.
         */
        constructor(parcel: Parcel) : this() {
            roomFee = parcel.readString()
            previousElectricityNumber = parcel.readString()
            newestElectricityNumber = parcel.readString()
            usedElectricityNumber = parcel.readString()
            electricityFee = parcel.readString()
            waterFeeType = parcel.readString()
            previousWaterNumber = parcel.readString()
            usedWaterNumber = parcel.readString()
            newestWaterNumber = parcel.readString()
            vatCountType = parcel.readString()
            waterFee = parcel.readString()
            electricityUnitFee = parcel.readString()
            waterUnitFee = parcel.readString()
            isIncludeOthers = parcel.readString()
            servicesFee = parcel.readString()
            othersFee = parcel.readString()
            vat = parcel.readString()
            vatAmount = parcel.readString()
            smsTo = parcel.readString()
            isIncludeElectricityFee = parcel.readString()
            isIncludeRoomFee = parcel.readString()
            isIncludeWaterFee = parcel.readString()
            heroServices = parcel.readString()
            heroFee = parcel.readString()
            // Each list gets a fresh ArrayList before readTypedList fills it, and the three must
            // be read in the same order they were written.
            services = arrayListOf()
            parcel.readTypedList(services, Service.CREATOR)
            others = arrayListOf()
            parcel.readTypedList(others, Other.CREATOR)
            contractDetails = arrayListOf()
            parcel.readTypedList(contractDetails, ContractDetail.CREATOR)
        }

        /**
         * Mirrors the Parcel constructor: scalar strings in the same sequence, then services,
         * others, contractDetails. Keep both methods in step when adding a field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(roomFee))
            parcel.writeString(DataHelper.initText(previousElectricityNumber))
            parcel.writeString(DataHelper.initText(newestElectricityNumber))
            parcel.writeString(DataHelper.initText(usedElectricityNumber))
            parcel.writeString(DataHelper.initText(electricityFee))
            parcel.writeString(DataHelper.initText(waterFeeType))
            parcel.writeString(DataHelper.initText(previousWaterNumber))
            parcel.writeString(DataHelper.initText(usedWaterNumber))
            parcel.writeString(DataHelper.initText(newestWaterNumber))
            parcel.writeString(DataHelper.initText(vatCountType))
            parcel.writeString(DataHelper.initText(waterFee))
            parcel.writeString(DataHelper.initText(electricityUnitFee))
            parcel.writeString(DataHelper.initText(waterUnitFee))
            parcel.writeString(DataHelper.initText(isIncludeOthers))
            parcel.writeString(DataHelper.initText(servicesFee))
            parcel.writeString(DataHelper.initText(othersFee))
            parcel.writeString(DataHelper.initText(vat))
            parcel.writeString(DataHelper.initText(vatAmount))
            parcel.writeString(DataHelper.initText(smsTo))
            parcel.writeString(DataHelper.initText(isIncludeElectricityFee))
            parcel.writeString(DataHelper.initText(isIncludeRoomFee))
            parcel.writeString(DataHelper.initText(isIncludeWaterFee))
            parcel.writeString(DataHelper.initText(heroServices))
            parcel.writeString(DataHelper.initText(heroFee))
            // The three typed lists go last, each as a size followed by its elements.
            parcel.writeTypedList(services)
            parcel.writeTypedList(others)
            parcel.writeTypedList(contractDetails)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * One service line with a fee, its name and whether it is selected.
         */
        class Service() : Parcelable {
            @SerializedName("fee")
            var fee: String? = null

            @SerializedName("service")
            var service: String? = null

            /**
             * A nullable Boolean, so it is parcelled with writeValue rather than as a plain
             * primitive.
             */
            @SerializedName("is_checked")
            var isChecked: Boolean? = null

            constructor(parcel: Parcel) : this() {
                fee = parcel.readString()
                service = parcel.readString()
                // readValue returns whatever writeValue tagged. The safe cast keeps a written null
                // as null instead of throwing.
                isChecked = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(fee))
                parcel.writeString(DataHelper.initText(service))
                // writeValue records a type tag before the value, so a null flag is written as a
                // null marker and comes back as null.
                parcel.writeValue(isChecked)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Service> {
                override fun createFromParcel(parcel: Parcel): Service {
                    return Service(parcel)
                }

                override fun newArray(size: Int): Array<Service?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Same shape as Service without the selection flag: fee, then service name.
         */
        class Other() : Parcelable {
            @SerializedName("fee")
            var fee: String? = null

            @SerializedName("service")
            var service: String? = null

            constructor(parcel: Parcel) : this() {
                fee = parcel.readString()
                service = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(fee))
                parcel.writeString(DataHelper.initText(service))
            }

            override fun describeContents(): Int {
                return 0
            }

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
         * Tenant entry on the contract: id, avatar, stay dates, name parts and phone with its
         * international code, all parcelled as strings.
         */
        class ContractDetail() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("avatar")
            var avatar: String? = null

            @SerializedName("check_in")
            var checkIn: String? = null

            @SerializedName("check_out")
            var checkOut: String? = null

            @SerializedName("last_name")
            var lastName: String? = null

            @SerializedName("first_name")
            var firstName: String? = null

            @SerializedName("int_tel_code")
            var intTelCode: String? = null

            @SerializedName("phone_number")
            var phoneNumber: String? = null

            /**
             * Reads the eight strings in the order writeToParcel writes them.
             */
            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                avatar = parcel.readString()
                checkIn = parcel.readString()
                checkOut = parcel.readString()
                lastName = parcel.readString()
                firstName = parcel.readString()
                intTelCode = parcel.readString()
                phoneNumber = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(avatar))
                parcel.writeString(DataHelper.initText(checkIn))
                parcel.writeString(DataHelper.initText(checkOut))
                parcel.writeString(DataHelper.initText(lastName))
                parcel.writeString(DataHelper.initText(firstName))
                parcel.writeString(DataHelper.initText(intTelCode))
                parcel.writeString(DataHelper.initText(phoneNumber))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ContractDetail> {
                override fun createFromParcel(parcel: Parcel): ContractDetail {
                    return ContractDetail(parcel)
                }

                override fun newArray(size: Int): Array<ContractDetail?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Supplies InvoiceDetail's static CREATOR for whatever parcels this class as a nested
         * object.
         */
        companion object CREATOR : Parcelable.Creator<InvoiceDetail> {
            override fun createFromParcel(parcel: Parcel): InvoiceDetail {
                return InvoiceDetail(parcel)
            }

            override fun newArray(size: Int): Array<InvoiceDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Single payment receipt: its id, creation value, the invoice it settles, the amount paid and
     * the creating user's id.
     */
    class Receipt() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("created")
        var created: String? = null

        @SerializedName("invoice_id")
        var invoiceId: String? = null

        @SerializedName("total_paid")
        var totalPaid: String? = null

        @SerializedName("created_by_user_id")
        var createdByUserId: String? = null

        /**
         * Reads the five strings in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            created = parcel.readString()
            invoiceId = parcel.readString()
            totalPaid = parcel.readString()
            createdByUserId = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(created))
            parcel.writeString(DataHelper.initText(invoiceId))
            parcel.writeString(DataHelper.initText(totalPaid))
            parcel.writeString(DataHelper.initText(createdByUserId))
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * LandLordReceiptResult passes this to readTypedList to rebuild each entry of receipts.
         */
        companion object CREATOR : Parcelable.Creator<Receipt> {
            override fun createFromParcel(parcel: Parcel): Receipt {
                return Receipt(parcel)
            }

            override fun newArray(size: Int): Array<Receipt?> {
                return arrayOfNulls(size)
            }
        }
    }

}
