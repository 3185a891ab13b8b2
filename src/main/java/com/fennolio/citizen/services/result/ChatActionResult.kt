/*
 * Models a status response whose data payload describes a chat action, filled by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. ChatActionResult
 * holds status strings and one ChatAction, which holds identifiers and one Data object with room
 * and message details. Parceling walks down these three levels: each writeToParcel writes its
 * strings through initText and then hands the nested object to writeParcelable. Each Parcel
 * constructor reads the same fields in the same order, so a change to one method must be matched
 * in the other. Every field is nullable, and a nested object that was null is read back as null.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper.initText
import com.google.gson.annotations.SerializedName

class ChatActionResult() : Parcelable {
    @SerializedName("statusType")
    var statusType: String? = null

    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    /**
     * The JSON key data maps to chatAction here, and ChatAction has its own data key, so the Data
     * payload sits as data inside data.
     */
    @SerializedName("data")
    var chatAction: ChatAction? = null


    /**
     * Reads must follow the write order: three strings, then the nested ChatAction, found through
     * the ChatAction class loader.
     */
    constructor(parcel: Parcel) : this() {
        statusType = parcel.readString()
        statusCode = parcel.readString()
        message = parcel.readString()
        chatAction = parcel.readParcelable(ChatAction::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(initText(statusType))
        parcel.writeString(initText(statusCode))
        parcel.writeString(initText(message))
        // writeParcelable records the class name with the object, which is how readParcelable
        // locates ChatAction.CREATOR on the way back.
        parcel.writeParcelable(chatAction, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatActionResult> {
        override fun createFromParcel(parcel: Parcel): ChatActionResult {
            return ChatActionResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatActionResult?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Identifies who the action belongs to and who sent it, and carries the room and message
     * details in data.
     */
    class ChatAction() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("user_id")
        var userId: String? = null

        @SerializedName("sender_uid")
        var senderUid: String? = null

        @SerializedName("data")
        var data: Data? = null

        /**
         * Mirrors writeToParcel exactly; since the three ids are all strings, reading them out of
         * order would swap values between fields without any error.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            userId = parcel.readString()
            senderUid = parcel.readString()
            data = parcel.readParcelable(Data::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(initText(id))
            parcel.writeString(initText(userId))
            parcel.writeString(initText(senderUid))
            // Data is nullable, and a null here comes back as null from readParcelable in the
            // constructor.
            parcel.writeParcelable(data, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ChatAction> {
            override fun createFromParcel(parcel: Parcel): ChatAction {
                return ChatAction(parcel)
            }

            override fun newArray(size: Int): Array<ChatAction?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Room and message details; updatedAt and countUnread are held as strings, not as numbers
         * or dates, so any counting or ordering needs parsing by the caller.
         */
        class Data() : Parcelable {
            @SerializedName("room_id")
            var roomId: String? = null

            @SerializedName("ref_id")
            var refId: String? = null

            @SerializedName("type")
            var type: String? = null

            @SerializedName("message_title")
            var messageTitle: String? = null

            @SerializedName("message_text")
            var messageText: String? = null

            @SerializedName("updated_at")
            var updatedAt: String? = null

            @SerializedName("count_unread")
            var countUnread: String? = null


            /**
             * Seven strings are read in the order writeToParcel writes them: roomId, refId, type,
             * messageTitle, messageText, updatedAt, then countUnread.
             */
            constructor(parcel: Parcel) : this() {
                roomId = parcel.readString()
                refId = parcel.readString()
                type = parcel.readString()
                messageTitle = parcel.readString()
                messageText = parcel.readString()
                updatedAt = parcel.readString()
                countUnread = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Every field passes through initText before writing, and this list must stay in
                // the same order as the constructor's reads.
                parcel.writeString(initText(roomId))
                parcel.writeString(initText(refId))
                parcel.writeString(initText(type))
                parcel.writeString(initText(messageTitle))
                parcel.writeString(initText(messageText))
                parcel.writeString(initText(updatedAt))
                parcel.writeString(initText(countUnread))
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
}
