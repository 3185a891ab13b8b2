package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Answer to the chat sign-in ('connected'), with the status part of the chat envelope.
 * Broadcast under "data".
 */
class ChatSignInResult() : Parcelable {

    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    constructor(parcel: Parcel) : this() {
        statusCode = parcel.readString()
        message = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusCode)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatSignInResult> {
        override fun createFromParcel(parcel: Parcel): ChatSignInResult {
            return ChatSignInResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatSignInResult?> {
            return arrayOfNulls(size)
        }
    }
}
