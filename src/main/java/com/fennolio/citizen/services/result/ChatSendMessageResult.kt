package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Answer to a sent chat message ('message.send'), with the same envelope as ChatJoinGroupResult;
 * data is the message as stored. Broadcast to the chat screens under "data".
 */
class ChatSendMessageResult() : Parcelable {

    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: ChatMessageResult? = null

    /**
     * Read order must mirror writeToParcel: statusCode, message, then data.
     */
    constructor(parcel: Parcel) : this() {
        statusCode = parcel.readString()
        message = parcel.readString()
        data = parcel.readParcelable(ChatMessageResult::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusCode)
        parcel.writeString(message)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatSendMessageResult> {
        override fun createFromParcel(parcel: Parcel): ChatSendMessageResult {
            return ChatSendMessageResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatSendMessageResult?> {
            return arrayOfNulls(size)
        }
    }
}
