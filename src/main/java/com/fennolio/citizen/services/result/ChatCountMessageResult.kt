/*
 * Holds a Gson-mapped response whose data field is a plain string, and lets it travel through an
 * Android Parcel. The Parcel constructor reads the three strings back in the same order that
 * writeToParcel writes them, so the two must change together.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class ChatCountMessageResult() : Parcelable {

    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: String? = null

    constructor(parcel: Parcel) : this() {
        statusCode = parcel.readString()
        message = parcel.readString()
        data = parcel.readString()
    }

    /**
     * Each value passes through DataHelper.initText before it is written. The Parcel constructor
     * stores whatever string it reads without reversing that step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(statusCode))
        parcel.writeString(DataHelper.initText(message))
        parcel.writeString(DataHelper.initText(data))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChatCountMessageResult> {
        override fun createFromParcel(parcel: Parcel): ChatCountMessageResult {
            return ChatCountMessageResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatCountMessageResult?> {
            return arrayOfNulls(size)
        }
    }
}
