/*
 * Holds a list of bank payment options that Gson parses from the JSON "data" array, and carries it
 * between Android components as a Parcelable. PaymentResult writes its list with writeTypedList,
 * which calls each Payment's writeToParcel in turn. Reading it back goes through CREATOR, the
 * Parcel constructor and Payment.CREATOR. Payment writes and reads its fields one by one in a
 * fixed order, so both sides must change together.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PaymentResult() :Parcelable{
    @SerializedName("data")
    var data: List<Payment> = ArrayList()
    /**
     * Rebuilds the list from a parcel written by writeToParcel. A fresh ArrayList is assigned
     * first because readTypedList adds into the list it is given.
     */
    constructor(parcel: Parcel) : this() {
        data = ArrayList()
        parcel.readTypedList(data, Payment.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the element count, then each Payment through its own writeToParcel, to match
        // readTypedList on the reading side.
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * recreate the object.
     */
    companion object CREATOR : Parcelable.Creator<PaymentResult> {
        override fun createFromParcel(parcel: Parcel): PaymentResult {
            return PaymentResult(parcel)
        }

        override fun newArray(size: Int): Array<PaymentResult?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * One bank account entry. When Gson builds it through the no-arg constructor, keys missing
     * from the JSON leave id at 0 and the strings null.
     */
    class Payment():Parcelable{
        @SerializedName("id")
        var id:Int = 0
        @SerializedName("bankShortName")
        var bankShortName:String? = null
        @SerializedName("bankFullName")
        var bankFullName:String? = null
        @SerializedName("urlInternetBanking")
        var urlInternetBanking:String? = null
        @SerializedName("accountName")
        var accountName:String? = null
        @SerializedName("accountNumber")
        var accountNumber:String? = null
        @SerializedName("urlJs")
        var urlJs:String? = null
        @SerializedName("urlImage")
        var urlImage:String? = null
        @SerializedName("urlQrCode")
        var urlQrCode:String? = null
        @SerializedName("schemaAppAndroid")
        var schemaAppAndroid:String? = null
        @SerializedName("city")
        var city:String? = null
        /**
         * The JSON key is "bankBranch", while the property is named branch.
         */
        @SerializedName("bankBranch")
        var branch:String? = null

        /**
         * Reads the values in exactly the order writeToParcel writes them. Adding or moving a
         * field on one side only would shift every later value into the wrong property.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            bankShortName = parcel.readString()
            bankFullName = parcel.readString()
            urlInternetBanking = parcel.readString()
            accountName = parcel.readString()
            accountNumber = parcel.readString()
            urlJs = parcel.readString()
            urlImage = parcel.readString()
            urlQrCode = parcel.readString()
            schemaAppAndroid = parcel.readString()
            city = parcel.readString()
            branch = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(bankShortName)
            parcel.writeString(bankFullName)
            parcel.writeString(urlInternetBanking)
            parcel.writeString(accountName)
            parcel.writeString(accountNumber)
            parcel.writeString(urlJs)
            parcel.writeString(urlImage)
            parcel.writeString(urlQrCode)
            parcel.writeString(schemaAppAndroid)
            parcel.writeString(city)
            parcel.writeString(branch)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Payment> {
            override fun createFromParcel(parcel: Parcel): Payment {
                return Payment(parcel)
            }

            override fun newArray(size: Int): Array<Payment?> {
                return arrayOfNulls(size)
            }
        }

    }
}
