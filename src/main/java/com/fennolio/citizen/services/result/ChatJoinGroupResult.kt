/*
 * Maps the response to a group-join request, whose data is a nested object, and makes both levels
 * Parcelable. writeToParcel writes statusCode, then message, then Data as a nested parcelable, and
 * the Parcel constructor reads them back in that same order. Data in turn writes and reads its
 * four strings in matching sequence. Unlike the other results, these strings are written as they
 * are, without DataHelper.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChatJoinGroupResult() : Parcelable {

    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    constructor(parcel: Parcel) : this() {
        statusCode = parcel.readString()
        message = parcel.readString()
        // Data's own class loader is passed so the nested class can be found when the parcel is
        // unmarshalled, and a null data written by writeParcelable reads back as null.
        data = parcel.readParcelable(ChatJoinGroupResult.Data::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusCode)
        parcel.writeString(message)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Data() : Parcelable {

        @SerializedName("_id")
        var id: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("ref_id")
        var refId: String? = null

        @SerializedName("title")
        var title: String? = null

        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            type = parcel.readString()
            refId = parcel.readString()
            title = parcel.readString()
        }

        /**
         * The order here is id, type, refId, title, and the Data Parcel constructor relies on
         * exactly this sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(type)
            parcel.writeString(refId)
            parcel.writeString(title)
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

    companion object CREATOR : Parcelable.Creator<ChatJoinGroupResult> {
        override fun createFromParcel(parcel: Parcel): ChatJoinGroupResult {
            return ChatJoinGroupResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatJoinGroupResult?> {
            return arrayOfNulls(size)
        }
    }
}
