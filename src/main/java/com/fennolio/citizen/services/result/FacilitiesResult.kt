package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Facilities that can be booked. Each Facility travels between the list, detail, rules and
 * booking screens under "data" as a Parcelable.
 */
class FacilitiesResult {
    @SerializedName("results")
    var results: List<Facility>? = null

    /**
     * start and end are times of day, weekday holds the open days as digit codes ("0" Monday ..
     * "6" Sunday) and isPrivate is "true" or "false" as text.
     */
    class Facility() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("images")
        var images: List<Image>? = null

        @SerializedName("start")
        var start: String? = null

        @SerializedName("end")
        var end: String? = null

        @SerializedName("weekday")
        var weekday: String? = null

        @SerializedName("is_private")
        var isPrivate: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("regulation")
        var regulation: String? = null

        @SerializedName("building")
        var building: List<Building>? = null

        @SerializedName("block")
        var block: List<Block>? = null

        /**
         * Reads in the order writeToParcel writes: the strings first, then the three lists. A
         * list written as null comes back empty.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            start = parcel.readString()
            end = parcel.readString()
            weekday = parcel.readString()
            isPrivate = parcel.readString()
            description = parcel.readString()
            regulation = parcel.readString()
            val imageList = arrayListOf<Image>()
            parcel.readTypedList(imageList, Image.CREATOR)
            images = imageList
            val buildingList = arrayListOf<Building>()
            parcel.readTypedList(buildingList, Building.CREATOR)
            building = buildingList
            val blockList = arrayListOf<Block>()
            parcel.readTypedList(blockList, Block.CREATOR)
            block = blockList
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(start)
            parcel.writeString(end)
            parcel.writeString(weekday)
            parcel.writeString(isPrivate)
            parcel.writeString(description)
            parcel.writeString(regulation)
            parcel.writeTypedList(images)
            parcel.writeTypedList(building)
            parcel.writeTypedList(block)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Facility> {
            override fun createFromParcel(parcel: Parcel): Facility {
                return Facility(parcel)
            }

            override fun newArray(size: Int): Array<Facility?> {
                return arrayOfNulls(size)
            }
        }

        class Image() : Parcelable {
            @SerializedName("url")
            var url: String? = null

            constructor(parcel: Parcel) : this() {
                url = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(url)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Image> {
                override fun createFromParcel(parcel: Parcel): Image {
                    return Image(parcel)
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A building the facility serves, shown by title.
         */
        class Building() : Parcelable {
            @SerializedName("title")
            var title: String? = null

            constructor(parcel: Parcel) : this() {
                title = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Building> {
                override fun createFromParcel(parcel: Parcel): Building {
                    return Building(parcel)
                }

                override fun newArray(size: Int): Array<Building?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A block the facility belongs to; its buildingId selects the apartments offered when
         * booking.
         */
        class Block() : Parcelable {
            @SerializedName("building_id")
            var buildingId: String? = null

            constructor(parcel: Parcel) : this() {
                buildingId = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(buildingId)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Block> {
                override fun createFromParcel(parcel: Parcel): Block {
                    return Block(parcel)
                }

                override fun newArray(size: Int): Array<Block?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
