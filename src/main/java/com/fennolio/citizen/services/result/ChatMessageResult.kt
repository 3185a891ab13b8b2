/*
 * Maps one chat message, including its sender and the list of viewer ids, and makes it Parcelable.
 * That lets it travel on its own or inside ChatLoadMessageResult's room message list.
 * writeToParcel writes six strings, then the sender as a nested parcelable, then the viewer list.
 * The Parcel constructor reads them back in exactly that order, which differs from the field
 * declaration order.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class ChatMessageResult() : Parcelable {

    /**
     * Ids of viewers as plain strings. Defaults to an empty list when built through the
     * no-argument constructor.
     */
    @SerializedName("viewer")
    var viewer: MutableList<String>? = mutableListOf()

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("parent_type")
    var parentType: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("sender_uid")
    var senderUid: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("user")
    var user: User? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        parentType = parcel.readString()
        message = parcel.readString()
        senderUid = parcel.readString()
        createdAt = parcel.readString()
        // User's class loader lets readParcelable find the nested class, and a null user is
        // written and read back as null.
        user = parcel.readParcelable(ChatMessageResult.User::class.java.classLoader)
        // viewer must be read last because it is written last. readStringList fills the fresh list
        // in place.
        viewer = mutableListOf()
        parcel.readStringList(viewer)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings pass through DataHelper.initText when written, but the sender and the viewer
        // list are written as they are.
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(type))
        parcel.writeString(DataHelper.initText(parentType))
        parcel.writeString(DataHelper.initText(message))
        parcel.writeString(DataHelper.initText(senderUid))
        parcel.writeString(DataHelper.initText(createdAt))
        parcel.writeParcelable(user, flags)
        parcel.writeStringList(viewer)
    }

    override fun describeContents(): Int = 0

    /**
     * Sender details under the message's user key. Its keys differ from the room member type in
     * ChatLoadMessageResult, so the two classes are not interchangeable.
     */
    class User() : Parcelable {
        @SerializedName("user_id")
        var userId: String? = null

        @SerializedName("full_name")
        var fullName: String? = null

        @SerializedName("avatar")
        var avatar: String? = null

        @SerializedName("token")
        var token: String? = null

        constructor(parcel: Parcel) : this() {
            userId = parcel.readString()
            fullName = parcel.readString()
            avatar = parcel.readString()
            token = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(userId))
            parcel.writeString(DataHelper.initText(fullName))
            parcel.writeString(DataHelper.initText(avatar))
            parcel.writeString(DataHelper.initText(token))
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                return User(parcel)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatMessageResult> {
        override fun createFromParcel(parcel: Parcel): ChatMessageResult {
            return ChatMessageResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatMessageResult?> {
            return arrayOfNulls(size)
        }
    }
}
