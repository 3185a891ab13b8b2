/*
 * Maps a paged chat-room load response and makes the whole tree Parcelable: the result wraps Data,
 * Data wraps a Room plus currentPage and totalPage, and Room holds a list of members and a list of
 * ChatMessageResult messages. Each level writes its own fields, then hands nested objects to
 * writeParcelable or writeTypedList. Its Parcel constructor reads them back in the same order, so
 * a change to one side must be mirrored on the other. Room's messages reuse ChatMessageResult's
 * own parcel format through its CREATOR.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class ChatLoadMessageResult() : Parcelable {

    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    constructor(parcel: Parcel) : this() {
        statusCode = parcel.readString()
        message = parcel.readString()
        // Passing Data's class loader lets readParcelable locate the nested class, and a null data
        // round-trips as null.
        data = parcel.readParcelable(ChatLoadMessageResult.Data::class.java.classLoader)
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
        @SerializedName("room")
        var room: Room? = null
        @SerializedName("currentPage")
        var currentPage: String? = null
        /**
         * currentPage and totalPage stay strings as received, and nothing here parses them into
         * numbers.
         */
        @SerializedName("totalPage")
        var totalPage: String? = null

        constructor(parcel: Parcel) : this() {
            // room comes first in Data's parcel, before the two page strings, matching
            // writeToParcel.
            room = parcel.readParcelable(ChatLoadMessageResult.Data.Room::class.java.classLoader)
            currentPage = parcel.readString()
            totalPage = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(room, flags)
            parcel.writeString(currentPage)
            parcel.writeString(totalPage)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Room() : Parcelable {

            /**
             * Both lists default to empty when the object is built through the no-argument
             * constructor, but the types stay nullable, so callers still need null checks.
             */
            @SerializedName("users")
            var users: MutableList<User>? = mutableListOf()

            @SerializedName("messages")
            var messages: MutableList<ChatMessageResult>? = mutableListOf()

            @SerializedName("id")
            var id: String? = null

            @SerializedName("title")
            var title: String? = null

            @SerializedName("ref_id")
            var refId: String? = null

            @SerializedName("created_at")
            var createdAt: String? = null

            /**
             * The parcel order here is the four strings, then users, then messages, which differs
             * from the field declaration order. Follow writeToParcel, not the declarations.
             */
            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
                refId = parcel.readString()
                createdAt = parcel.readString()

                // A fresh empty list is assigned before each readTypedList. readTypedList fills
                // that list in place from the count written by writeTypedList, using the element
                // type's CREATOR.
                users = mutableListOf()
                parcel.readTypedList(users, User.CREATOR)

                messages = mutableListOf()
                // Messages are rebuilt through ChatMessageResult.CREATOR, so any change to
                // ChatMessageResult's parcel layout changes how this list is read.
                parcel.readTypedList(messages, ChatMessageResult.CREATOR)
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Strings pass through DataHelper.initText only on the way out, and the
                // constructor keeps what it reads as is.
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
                parcel.writeString(DataHelper.initText(refId))
                parcel.writeString(DataHelper.initText(createdAt))
                // Typed lists, to match readTypedList in the Parcel constructor
                parcel.writeTypedList(users)
                parcel.writeTypedList(messages)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * A room member as listed in the room's users array. It is separate from
             * ChatMessageResult.User, which maps different JSON keys.
             */
            class User() : Parcelable {
                @SerializedName("user_id")
                var userId: String? = null

                @SerializedName("user_full_name")
                var userFullName: String? = null

                @SerializedName("_id")
                var id: String? = null

                @SerializedName("joined_at")
                var joinedAt: String? = null

                @SerializedName("user_avatar")
                var userAvatar: String? = null

                /**
                 * Reads userId, userFullName, id, joinedAt and userAvatar, the same sequence that
                 * writeToParcel uses.
                 */
                constructor(parcel: Parcel) : this() {
                    userId = parcel.readString()
                    userFullName = parcel.readString()
                    id = parcel.readString()
                    joinedAt = parcel.readString()
                    userAvatar = parcel.readString()
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(userId))
                    parcel.writeString(DataHelper.initText(userFullName))
                    parcel.writeString(DataHelper.initText(id))
                    parcel.writeString(DataHelper.initText(joinedAt))
                    parcel.writeString(DataHelper.initText(userAvatar))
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

            /**
             * Room's CREATOR is what Data's readParcelable finds through the class loader in order
             * to rebuild the room.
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

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatLoadMessageResult> {
        override fun createFromParcel(parcel: Parcel): ChatLoadMessageResult {
            return ChatLoadMessageResult(parcel)
        }

        override fun newArray(size: Int): Array<ChatLoadMessageResult?> {
            return arrayOfNulls(size)
        }
    }
}
