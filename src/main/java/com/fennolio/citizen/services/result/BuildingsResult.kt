/*
 * Holds a result made of count, next and previous counters plus a list of building entries, filled
 * by Gson through the SerializedName keys and passed between Android components as a Parcelable.
 * BuildingsResult delegates each list entry to BuildingItem, and each BuildingItem delegates its
 * optional picture to Avatar, each level through its own CREATOR. At every level, writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, so a field added or
 * moved on one side must be changed on the other too.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper.initText
import com.google.gson.annotations.SerializedName

class BuildingsResult() : Parcelable {
    @SerializedName("count")
    var count: Int? = null

    @SerializedName("next")
    var next: Int? = null

    @SerializedName("previous")
    var previous: Int? = null

    @SerializedName("results")
    var results: MutableList<BuildingItem>? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed Int or null, and the safe cast keeps a missing counter as
        // null instead of throwing.
        count = parcel.readValue(Int::class.java.classLoader) as? Int
        next = parcel.readValue(Int::class.java.classLoader) as? Int
        previous = parcel.readValue(Int::class.java.classLoader) as? Int
        // Starting from a fresh list means results is never null after unparceling, even when the
        // writer's list was null; readTypedList then fills it with entries built by
        // BuildingItem.CREATOR.
        results = mutableListOf()
        parcel.readTypedList(results, BuildingItem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with each value, so a null counter survives the round trip,
        // which writeInt could not do.
        parcel.writeValue(count)
        parcel.writeValue(next)
        parcel.writeValue(previous)
        parcel.writeTypedList(results)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuildingsResult> {
        override fun createFromParcel(parcel: Parcel): BuildingsResult {
            return BuildingsResult(parcel)
        }

        override fun newArray(size: Int): Array<BuildingsResult?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * One building entry; its four strings are non-null in Kotlin, so the Parcel constructor
     * asserts each read string with !!, and a null read throws a NullPointerException.
     */
    data class BuildingItem(
        @SerializedName("id")
        var id: String,

        @SerializedName("company")
        var company: String,

        @SerializedName("address")
        var address: String,

        @SerializedName("building")
        var building: String,

        @SerializedName("avatar")
        var avatar: Avatar?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(Avatar::class.java.classLoader)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each string passes through initText before writing, and the four strings go in the
            // same order the constructor reads them.
            parcel.writeString(initText(id))
            parcel.writeString(initText(company))
            parcel.writeString(initText(address))
            parcel.writeString(initText(building))
            // The avatar may be null; writeParcelable records that, and the readParcelable call at
            // the end of the constructor then returns null.
            parcel.writeParcelable(avatar, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BuildingItem> {
            override fun createFromParcel(parcel: Parcel): BuildingItem {
                return BuildingItem(parcel)
            }

            override fun newArray(size: Int): Array<BuildingItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Image links at several sizes; unlike BuildingItem it writes its strings without
         * initText, and the constructor reads them back as id, url, urlSm, urlMd.
         */
        data class Avatar(
            @SerializedName("id")
            var id: String,

            @SerializedName("url")
            var url: String,

            @SerializedName("url_sm")
            var urlSm: String,

            @SerializedName("url_md")
            var urlMd: String
        ) : Parcelable {
            constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(url)
                parcel.writeString(urlSm)
                parcel.writeString(urlMd)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Avatar> {
                override fun createFromParcel(parcel: Parcel): Avatar {
                    return Avatar(parcel)
                }

                override fun newArray(size: Int): Array<Avatar?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }


}
