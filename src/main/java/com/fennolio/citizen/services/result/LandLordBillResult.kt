/*
 * Carries one bill record decoded by Gson from JSON and lets it move between Android components as
 * a Parcelable. The outer class owns nested value types for the contract, balances, debts,
 * receipts and invoice breakdown, and each of these parcels itself. The outer constructor and
 * writeToParcel pass work to them through readTypedList/writeTypedList for lists and
 * readParcelable/writeParcelable for single objects. Every scalar is a nullable String, and each
 * one is passed through DataHelper.initText before it is written. Every Parcel constructor must
 * read its fields in exactly the order its own writeToParcel wrote them.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class LandLordBillResult() : Parcelable {

    /**
     * Each element is written whole by InvoiceDetail.writeToParcel. How much space an element
     * takes in the parcel therefore grows with its four nested lists.
     */
    @SerializedName("invoice_detail")
    var invoiceDetail: MutableList<InvoiceDetail> = mutableListOf()

    /**
     * Parceled with writeParcelable, which records the concrete class name before the body. A
     * contract that is null when written reads back as null.
     */
    @SerializedName("contract")
    var contract: Contract? = null

    @SerializedName("balances")
    var balances: Balances? = null

    @SerializedName("debts")
    var debts: Debts? = null

    /**
     * Declared after debts but parceled second, directly after invoiceDetail. Declaration order
     * has no effect on the parcel layout.
     */
    @SerializedName("receipts")
    var receipts: MutableList<Receipt> = mutableListOf()

    @SerializedName("id")
    var id: String? = null

    @SerializedName("code")
    var code: String? = null

    /**
     * Kept as the text the JSON supplied. This class does no numeric conversion, so any arithmetic
     * on this value or on amountPaid and amountLeft must parse it first.
     */
    @SerializedName("total_price")
    var totalPrice: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("modified")
    var modified: String? = null

    @SerializedName("payment_deadline")
    var paymentDeadline: String? = null

    @SerializedName("count_by")
    var countBy: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("invoice_start")
    var invoiceStart: String? = null

    @SerializedName("invoice_end")
    var invoiceEnd: String? = null

    @SerializedName("total_month")
    var totalMonth: String? = null

    @SerializedName("temp_index")
    var tempIndex: String? = null

    @SerializedName("amount_paid")
    var amountPaid: String? = null

    @SerializedName("amount_left")
    var amountLeft: String? = null

    /**
     * Flag-like fields such as this one and isAllowAmiPay are plain strings as well. Nothing in
     * this class interprets their values.
     */
    @SerializedName("is_ami_pay")
    var isAmiPay: String? = null

    @SerializedName("is_allow_amipay")
    var isAllowAmiPay: String? = null

    @SerializedName("payment_date")
    var paymentDate: String? = null

    @SerializedName("payment_time")
    var paymentTime: String? = null

    @SerializedName("payment_schedule_id")
    var paymentScheduleId: String? = null

    @SerializedName("time_sent")
    var timeSent: String? = null

    /**
     * Parcel data is positional. This reads the 21 strings, then invoiceDetail, receipts, contract,
     * balances and debts, in exactly the order writeToParcel writes them. A field added or moved
     * on one side must move
     * identically on the other. Otherwise every later field shifts, and a list count can be read
     * out of a string slot.
     */
    constructor(parcel: Parcel) : this() {
        // Each readString takes the next string slot whatever field it was meant for. This first
        // read therefore pairs only with the first writeString in writeToParcel.
        id = parcel.readString()
        code = parcel.readString()
        totalPrice = parcel.readString()
        status = parcel.readString()
        type = parcel.readString()
        modified = parcel.readString()
        paymentDeadline = parcel.readString()
        countBy = parcel.readString()
        title = parcel.readString()
        invoiceStart = parcel.readString()
        invoiceEnd = parcel.readString()
        totalMonth = parcel.readString()
        tempIndex = parcel.readString()
        amountPaid = parcel.readString()
        amountLeft = parcel.readString()
        isAmiPay = parcel.readString()
        isAllowAmiPay = parcel.readString()
        paymentDate = parcel.readString()
        paymentTime = parcel.readString()
        paymentScheduleId = parcel.readString()
        // timeSent is the last of the 21 strings. The next read expects the element count that
        // writeTypedList put in front of invoiceDetail.
        timeSent = parcel.readString()

        // A fresh list is handed to readTypedList, which fills it with exactly the written count.
        // If the sending side had a null list, writeTypedList records -1 and the list here stays
        // empty rather than null.
        invoiceDetail = mutableListOf()
        parcel.readTypedList(invoiceDetail, InvoiceDetail.CREATOR)

        // receipts follows directly because writeToParcel writes it right after invoiceDetail.
        // Receipt.CREATOR builds each element from its five strings.
        receipts = mutableListOf()
        parcel.readTypedList(receipts, Receipt.CREATOR)

        // readParcelable reads the class name that writeParcelable stored and resolves it with
        // Contract's class loader. That lookup reaches the static CREATOR on Contract.
        contract = parcel.readParcelable(Contract::class.java.classLoader)
        balances = parcel.readParcelable(Balances::class.java.classLoader)
        debts = parcel.readParcelable(Debts::class.java.classLoader)
    }

    /**
     * The write side of the layout that the Parcel constructor reads: 21 strings, then the two
     * lists, then the three nested objects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constructor stores whatever DataHelper.initText returned. After a round trip a field
        // holds that output, which need not equal the original value.
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(code))
        parcel.writeString(DataHelper.initText(totalPrice))
        parcel.writeString(DataHelper.initText(status))
        parcel.writeString(DataHelper.initText(type))
        parcel.writeString(DataHelper.initText(modified))
        parcel.writeString(DataHelper.initText(paymentDeadline))
        parcel.writeString(DataHelper.initText(countBy))
        parcel.writeString(DataHelper.initText(title))
        parcel.writeString(DataHelper.initText(invoiceStart))
        parcel.writeString(DataHelper.initText(invoiceEnd))
        parcel.writeString(DataHelper.initText(totalMonth))
        parcel.writeString(DataHelper.initText(tempIndex))
        parcel.writeString(DataHelper.initText(amountPaid))
        parcel.writeString(DataHelper.initText(amountLeft))
        parcel.writeString(DataHelper.initText(isAmiPay))
        parcel.writeString(DataHelper.initText(isAllowAmiPay))
        parcel.writeString(DataHelper.initText(paymentDate))
        parcel.writeString(DataHelper.initText(paymentTime))
        parcel.writeString(DataHelper.initText(paymentScheduleId))
        parcel.writeString(DataHelper.initText(timeSent))
        // writeTypedList writes the element count followed by each element's own writeToParcel
        // output. The receiver relies on that count to find where receipts begins.
        parcel.writeTypedList(invoiceDetail)
        parcel.writeTypedList(receipts)
        // flags is passed on so nested objects are written in the same context. contract, balances
        // and debts come back through readParcelable in this same order.
        parcel.writeParcelable(contract, flags)
        parcel.writeParcelable(balances, flags)
        parcel.writeParcelable(debts, flags)
    }

    /**
     * Zero declares that the contents hold no file descriptors. The same holds for every nested
     * type below, and each of them also returns 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Pairs a total with per-item rows. In the parcel totalDebt comes first, then the details
     * list, which is the reverse of the declaration order.
     */
    class Debts() : Parcelable {
        @SerializedName("detail")
        var details: MutableList<Detail> = mutableListOf()

        @SerializedName("total_debt")
        var totalDebt: String? = null

        constructor(parcel: Parcel) : this() {
            totalDebt = parcel.readString()
            details = mutableListOf()
            // Detail here resolves to Debts.Detail. Balances declares its own Detail whose third
            // field is balance instead of amountLeft, so keep the two apart when moving code.
            parcel.readTypedList(details, Detail.CREATOR)
        }

        /**
         * Writes the scalar before the list, matching the constructor above. Swapping these two
         * lines alone would make the receiver read the list count as a string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(totalDebt))
            parcel.writeTypedList(details)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * One outstanding item, parceled as three strings in declaration order: id, title and
         * amountLeft.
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

            /**
             * Debts' constructor passes this object directly to readTypedList as Detail.CREATOR.
             * It turns each slot of the list back into a Detail.
             */
            companion object CREATOR : Parcelable.Creator<Detail> {
                override fun createFromParcel(parcel: Parcel): Detail {
                    return Detail(parcel)
                }

                /**
                 * Parcelable.Creator requires this for building typed arrays. arrayOfNulls returns
                 * slots that the caller fills.
                 */
                override fun newArray(size: Int): Array<Detail?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The outer constructor's readParcelable finds this object through the static CREATOR
         * field that Kotlin emits for a companion named CREATOR. Renaming the companion breaks
         * unparceling of Debts.
         */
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
     * Same layout as Debts: the totalBalance string comes first, then the list of Balances.Detail
     * rows.
     */
    class Balances() : Parcelable {
        @SerializedName("detail")
        var details: MutableList<Detail> = mutableListOf()

        @SerializedName("total_balance")
        var totalBalance: String? = null

        constructor(parcel: Parcel) : this() {
            totalBalance = parcel.readString()
            details = mutableListOf()
            // Detail here is Balances.Detail, whose CREATOR reads id, title and balance.
            parcel.readTypedList(details, Detail.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(totalBalance))
            parcel.writeTypedList(details)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Like Debts.Detail, except its third string is balance rather than amountLeft.
         */
        class Detail() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("title")
            var title: String? = null

            @SerializedName("balance")
            var balance: String? = null

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
                balance = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
                parcel.writeString(DataHelper.initText(balance))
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

        /**
         * Found by the outer constructor's readParcelable through the static CREATOR field, just
         * as for Debts.
         */
        companion object CREATOR : Parcelable.Creator<Balances> {
            override fun createFromParcel(parcel: Parcel): Balances {
                return Balances(parcel)
            }

            override fun newArray(size: Int): Array<Balances?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The only type here that places a Parcelable between strings. room is written second, right
     * after id, and read back at that same position.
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

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            // room sits between id and checkIn in the stream. Reading it after checkIn would make
            // readParcelable try to resolve the check-in text as a class name.
            room = parcel.readParcelable(Room::class.java.classLoader)
            checkIn = parcel.readString()
            checkOut = parcel.readString()
            status = parcel.readString()
            monthlyPrice = parcel.readString()
            dailyPrice = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            // Matches where the constructor reads room. A null room writes a null marker and reads
            // back as null.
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
         * Two strings, id then title. Its parent reads it with readParcelable using Room's class
         * loader.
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

            /**
             * readParcelable in Contract's constructor reaches this through the static CREATOR
             * field.
             */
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
         * Resolved by readParcelable(Contract::class.java.classLoader) in the outer constructor.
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
     * Pairs a nested Invoice with an amount. The Invoice is written before the amount string, so
     * the constructor must read the Parcelable first.
     */
    class DebtDetail() : Parcelable {
        @SerializedName("invoice")
        var invoice: Invoice? = null

        @SerializedName("amount")
        var amount: String? = null

        constructor(parcel: Parcel) : this() {
            invoice = parcel.readParcelable(Invoice::class.java.classLoader)
            amount = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null invoice writes a null marker here, and the constructor's readParcelable then
            // returns null before reading amount.
            parcel.writeParcelable(invoice, flags)
            parcel.writeString(DataHelper.initText(amount))
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two strings, id then title, the same layout as Contract.Room.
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

            /**
             * Reached by DebtDetail's readParcelable through this static CREATOR.
             */
            companion object CREATOR : Parcelable.Creator<Invoice> {
                override fun createFromParcel(parcel: Parcel): Invoice {
                    return Invoice(parcel)
                }

                override fun newArray(size: Int): Array<Invoice?> {
                    return arrayOfNulls(size)
                }
            }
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
     * Five strings in declaration order. The outer constructor reads the receipts list with
     * Receipt.CREATOR directly after invoiceDetail.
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

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            created = parcel.readString()
            invoiceId = parcel.readString()
            totalPaid = parcel.readString()
            createdByUserId = parcel.readString()
        }

        /**
         * Writes the five strings in the order the constructor reads them. A sixth field must be
         * added at the same position on both sides.
         */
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
     * Breakdown of one invoice: 23 fee and meter strings, followed by four lists. The string part
     * is positional, while each list carries its own count.
     */
    class InvoiceDetail() : Parcelable {
        @SerializedName("services")
        var services: MutableList<Service> = mutableListOf()

        @SerializedName("others")
        var others: MutableList<Other> = mutableListOf()

        @SerializedName("contract_details")
        var contractDetails: MutableList<ContractDetail> = mutableListOf()

        /**
         * Unlike the other three lists, this one is declared nullable. If it is null when written,
         * writeTypedList records -1 and the constructor reads back an empty list. A null value
         * therefore does not survive a round trip.
         */
        @SerializedName("hero_services")
        var heroServices: MutableList<HeroServices>? = mutableListOf()

        @SerializedName("room_fee")
        var roomFee: String? = null

        /**
         * The previous, newest and used readings are stored separately. This class never derives
         * used from the other two, so they are only as consistent as the JSON.
         */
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

        @SerializedName("is_include_others")
        var isIncludeOthers: String? = null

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

        @SerializedName("hero_fee")
        var heroFee: String? = null

        constructor(parcel: Parcel) : this() {
            // Strings are read in the order writeToParcel writes them. For electricity that order
            // is previous, newest, used, but for water it is previous, used, newest. Keep that
            // difference identical on both sides when editing.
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
            // heroFee is the 23rd and last string. The count of the services list follows
            // immediately.
            heroFee = parcel.readString()

            // Lists are read in the order writeToParcel writes them
            services = mutableListOf()
            parcel.readTypedList(services, Service.CREATOR)

            others = mutableListOf()
            parcel.readTypedList(others, Other.CREATOR)

            contractDetails = mutableListOf()
            parcel.readTypedList(contractDetails, ContractDetail.CREATOR)

            // readTypedList needs a non-null list to fill, so one is supplied here even though the
            // field type allows null.
            heroServices = mutableListOf()
            parcel.readTypedList(heroServices, HeroServices.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each value passes through DataHelper.initText, exactly as in the outer class. The
            // constructor therefore receives initText's output.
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
            parcel.writeString(DataHelper.initText(heroFee))
            // Lists go out in the order services, others, contractDetails, heroServices, each
            // preceded by its count. The constructor reads them back in that same order.
            parcel.writeTypedList(services)
            parcel.writeTypedList(others)
            parcel.writeTypedList(contractDetails)
            parcel.writeTypedList(heroServices)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * One service line: fee, service name and an isChecked flag, all written as strings in
         * that order.
         */
        class Service() : Parcelable {
            @SerializedName("fee")
            var fee: String? = null

            @SerializedName("service")
            var service: String? = null

            @SerializedName("is_checked")
            var isChecked: String? = null

            constructor(parcel: Parcel) : this() {
                fee = parcel.readString()
                service = parcel.readString()
                isChecked = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(fee))
                parcel.writeString(DataHelper.initText(service))
                parcel.writeString(DataHelper.initText(isChecked))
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
         * Same as Service without isChecked. Only fee and service are parceled, so the two classes
         * cannot read each other's parcels.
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
         * Eight strings per entry, parceled in declaration order. The phone is kept as two
         * separate strings, intTelCode and phoneNumber.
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
             * Reads the eight strings in the order writeToParcel writes them, from id through
             * phoneNumber. Adding a field on only one side shifts every later slot.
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
         * Six strings in declaration order. completed and renterPaid are strings like every other
         * flag in this file.
         */
        class HeroServices() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("created")
            var created: String? = null

            @SerializedName("issue_id")
            var issueId: String? = null

            @SerializedName("completed")
            var completed: String? = null

            @SerializedName("code_issue")
            var codeIssue: String? = null

            @SerializedName("renter_paid")
            var renterPaid: String? = null

            /**
             * Mirrors the write order below, from id through renterPaid. The parent reads these
             * through HeroServices.CREATOR inside readTypedList.
             */
            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                created = parcel.readString()
                issueId = parcel.readString()
                completed = parcel.readString()
                codeIssue = parcel.readString()
                renterPaid = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(created))
                parcel.writeString(DataHelper.initText(issueId))
                parcel.writeString(DataHelper.initText(completed))
                parcel.writeString(DataHelper.initText(codeIssue))
                parcel.writeString(DataHelper.initText(renterPaid))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<HeroServices> {
                override fun createFromParcel(parcel: Parcel): HeroServices {
                    return HeroServices(parcel)
                }

                override fun newArray(size: Int): Array<HeroServices?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The outer constructor uses this in readTypedList to rebuild each invoiceDetail element,
         * which in turn rebuilds its own four lists.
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
     * Entry point for rebuilding the whole bill from a Parcel. createFromParcel runs the Parcel
     * constructor, which in turn calls every nested CREATOR in turn.
     */
    companion object CREATOR : Parcelable.Creator<LandLordBillResult> {
        override fun createFromParcel(parcel: Parcel): LandLordBillResult {
            return LandLordBillResult(parcel)
        }

        /**
         * Required by Parcelable.Creator for building typed arrays. The slots start null until the
         * caller fills them.
         */
        override fun newArray(size: Int): Array<LandLordBillResult?> {
            return arrayOfNulls(size)
        }
    }
}
