/*
 * Models a response with a status code, a message and a list of Filter entries, each holding an
 * id, a title and a type, mapped from JSON by Gson key names and made Parcelable. The outer
 * writeToParcel writes statusCode, then message, then the list through writeTypedList, which
 * writes each Filter with its own writeToParcel. The Parcel constructor reads the same three items
 * in the same order and uses Filter.CREATOR to rebuild each list element.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class FilterResult() : Parcelable {
    @SerializedName("data")
    var data: List<Filter>? = ArrayList()
    @SerializedName("statusCode")
    var statusCode: String? = null
    @SerializedName("message")
    var message: String? = null

    /**
     * These reads must mirror writeToParcel's order. data is replaced with a fresh ArrayList first
     * because readTypedList fills the list it is given.
     */
    constructor(parcel: Parcel) : this() {
        statusCode = parcel.readString()
        message = parcel.readString()
        data = ArrayList()
        parcel.readTypedList(data!!, Filter.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(statusCode))
        parcel.writeString(DataHelper.initText(message))
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterResult> {
        override fun createFromParcel(parcel: Parcel): FilterResult {
            return FilterResult(parcel)
        }

        override fun newArray(size: Int): Array<FilterResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Filter follows the same parcel pattern: three strings written and read in the order id,
     * title, type.
     */
    class Filter() : Parcelable {
        @SerializedName("id")
        var id: String? = null
        @SerializedName("title")
        var title: String? = null
        @SerializedName("type")
        var type: String? = null

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            type = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(title))
            parcel.writeString(DataHelper.initText(type))
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The outer readTypedList calls this CREATOR to build each list element from the parcel.
         */
        companion object CREATOR : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter {
                return Filter(parcel)
            }

            override fun newArray(size: Int): Array<Filter?> {
                return arrayOfNulls(size)
            }
        }


    }
}
