/*
 * Holds the list of bank entries that Gson reads from the JSON key data, and lets the list and
 * each entry pass through an Android Parcel. BankResult writes its list as a typed list, so Parcel
 * calls Data.writeToParcel for every entry. Reading goes back through Data.CREATOR, which rebuilds
 * each entry with the Parcel constructor. A Parcel stores values by position, so the sixteen
 * strings must be read in the same order they are written.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class BankResult() : Parcelable {
    /**
     * Starts as an empty list, so an instance made with the no-argument constructor has a usable
     * list before Gson or a Parcel fills it.
     */
    @SerializedName("data")
    var data: MutableList<Data> = ArrayList()

    constructor(parcel: Parcel) : this() {
        data = ArrayList()
        // readTypedList reads the count written by writeTypedList, then builds each element with
        // Data.CREATOR and adds it to this list.
        parcel.readTypedList(data, Data.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the list size followed by each Data through its own writeToParcel, which is the
        // layout the Parcel constructor expects.
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static CREATOR field, and naming the
     * companion CREATOR makes Kotlin emit that field on BankResult.
     */
    companion object CREATOR : Parcelable.Creator<BankResult> {
        override fun createFromParcel(parcel: Parcel): BankResult {
            return BankResult(parcel)
        }

        override fun newArray(size: Int): Array<BankResult?> {
            return arrayOfNulls(size)
        }
    }


    class Data(@SerializedName("id")
               var id: String,

               @SerializedName("bankShortName")
               var bankShortName: String,

               @SerializedName("bankFullName")
               var bankFullName: String,

               @SerializedName("urlInternetBanking")
               var urlInternetBanking: String,

               @SerializedName("accountName")
               var accountName: String,

               @SerializedName("accountNumber")
               var accountNumber: String,

               @SerializedName("bankBranch")
               var bankBranch: String,

               @SerializedName("urlJs")
               var urlJs: String,

               @SerializedName("urlImage")
               var urlImage: String,

               @SerializedName("urlQrCode")
               var urlQrCode: String,

               @SerializedName("schemaAppAndroid")
               var schemaAppAndroid: String,

               @SerializedName("schemaAppIos")
               var schemaAppIos: String,
               @SerializedName("urlJsAndroid")
               var urlJsAndroid: String,
               @SerializedName("active")
               var active: String,
               @SerializedName("city")
               var city: String,
               @SerializedName("isBrowser")
               var isBrowser: String

    ) : Parcelable {
        /**
         * Reads sixteen strings in the exact order writeToParcel writes them, from id first to
         * isBrowser last.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        /**
         * Each field goes through DataHelper.initText before it is written. Adding or moving a
         * field here needs the same change in the Parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(bankShortName))
            parcel.writeString(DataHelper.initText(bankFullName))
            parcel.writeString(DataHelper.initText(urlInternetBanking))
            parcel.writeString(DataHelper.initText(accountName))
            parcel.writeString(DataHelper.initText(accountNumber))
            parcel.writeString(DataHelper.initText(bankBranch))
            parcel.writeString(DataHelper.initText(urlJs))
            parcel.writeString(DataHelper.initText(urlImage))
            parcel.writeString(DataHelper.initText(urlQrCode))
            parcel.writeString(DataHelper.initText(schemaAppAndroid))
            parcel.writeString(DataHelper.initText(schemaAppIos))
            parcel.writeString(DataHelper.initText(urlJsAndroid))
            parcel.writeString(DataHelper.initText(active))
            parcel.writeString(DataHelper.initText(city))
            parcel.writeString(DataHelper.initText(isBrowser))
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
}
