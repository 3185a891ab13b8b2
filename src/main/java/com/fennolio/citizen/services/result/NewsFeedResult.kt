package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.base.response.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * News feed answer: BaseResponse's messages and statusCode, with the items under "data" and, one
 * level down, "list". A single NewsFeed also arrives on its own as the 'data' string of a push
 * message and travels between screens as a Parcelable or as Gson JSON.
 */
class NewsFeedResult : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("list")
        var list: List<NewsFeed>? = null

        class NewsFeed() : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("type")
            var type: String? = null

            @SerializedName("create_at")
            var createAt: String? = null

            @SerializedName("is_read")
            var isRead: Boolean? = null

            @SerializedName("new_msg")
            var newMsg: Boolean? = null

            @SerializedName("data")
            var data: FeedData? = null

            /**
             * Second spelling of isRead. It has no field of its own, so Gson neither reads nor
             * writes it; the setter takes another JVM name because isRead's setter is setRead.
             */
            var read: Boolean?
                get() = isRead
                @JvmName("setReadAlias")
                set(value) {
                    isRead = value
                }

            /**
             * Second spelling of newMsg, with no field of its own; the setter takes another JVM
             * name because newMsg's setter is setNewMsg.
             */
            var isNewMsg: Boolean?
                get() = newMsg
                @JvmName("setIsNewMsgAlias")
                set(value) {
                    newMsg = value
                }

            /**
             * Reads in the order writeToParcel writes: id, type, createAt, isRead, newMsg, data.
             */
            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                type = parcel.readString()
                createAt = parcel.readString()
                // readValue gives back null for a value written as null, so an unknown flag stays
                // unknown after the round trip.
                isRead = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                newMsg = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                data = parcel.readParcelable(FeedData::class.java.classLoader)
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(type)
                parcel.writeString(createAt)
                parcel.writeValue(isRead)
                parcel.writeValue(newMsg)
                parcel.writeParcelable(data, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<NewsFeed> {
                override fun createFromParcel(parcel: Parcel): NewsFeed {
                    return NewsFeed(parcel)
                }

                override fun newArray(size: Int): Array<NewsFeed?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * What the item points at: refId is the id of the issue, bill, receipt or notification
             * named by the item's type.
             */
            class FeedData() : Parcelable {
                @SerializedName("title")
                var title: String? = null

                @SerializedName("desc")
                var desc: String? = null

                @SerializedName("image_url")
                var imageUrl: String? = null

                @SerializedName("ref_id")
                var refId: String? = null

                @SerializedName("source")
                var source: String? = null

                constructor(parcel: Parcel) : this() {
                    title = parcel.readString()
                    desc = parcel.readString()
                    imageUrl = parcel.readString()
                    refId = parcel.readString()
                    source = parcel.readString()
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(title)
                    parcel.writeString(desc)
                    parcel.writeString(imageUrl)
                    parcel.writeString(refId)
                    parcel.writeString(source)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<FeedData> {
                    override fun createFromParcel(parcel: Parcel): FeedData {
                        return FeedData(parcel)
                    }

                    override fun newArray(size: Int): Array<FeedData?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
