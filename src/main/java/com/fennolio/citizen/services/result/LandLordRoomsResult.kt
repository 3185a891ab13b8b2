/*
 * Holds a landlord's rooms, each with its renters, as Gson parses them from the JSON keys in the
 * @SerializedName annotations, and lets the whole tree travel through an Android Parcel. Each of
 * the three levels writes its fields in a fixed order and reads them back in that same order in
 * its Parcel constructor, and each CREATOR rebuilds its level for the level above.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class LandLordRoomsResult() : Parcelable {

    /**
     * Defaults to an empty list but stays nullable, because Gson can set it to null when the JSON
     * holds a null rooms value.
     */
    @SerializedName("rooms")
    var rooms: List<Room>? = ArrayList()

    /**
     * A fresh list is assigned before readTypedList fills it, so the !! here cannot fail.
     */
    constructor(parcel: Parcel) : this() {
        rooms = ArrayList()
        parcel.readTypedList(rooms!!, Room.CREATOR)
    }

    /**
     * Writes only the rooms list; each room is flattened by Room.writeToParcel, and flags are
     * unused.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(rooms)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prices, acreage and floor are kept as text exactly as received; no numeric conversion
     * happens in this class.
     */
    class Room() : Parcelable {

        @SerializedName("id")
        var id: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("acreage")
        var acreage: String? = null

        @SerializedName("floor")
        var floor: String? = null

        @SerializedName("property")
        var property: String? = null

        @SerializedName("monthly_price")
        var monthlyPrice: String? = null

        @SerializedName("daily_price")
        var dailyPrice: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("en_description")
        var enDescription: String? = null

        /**
         * Non-null with an empty default, so a room without a renters key still has an empty list.
         */
        @SerializedName("renters")
        var renters: List<Renter> = ArrayList()

        /**
         * Parcel data carries no field names, so these reads must follow the exact order of
         * writeToParcel; changing one side alone would shift every value into the wrong field.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            type = parcel.readString()
            acreage = parcel.readString()
            floor = parcel.readString()
            property = parcel.readString()
            monthlyPrice = parcel.readString()
            dailyPrice = parcel.readString()
            description = parcel.readString()
            enDescription = parcel.readString()
            renters = ArrayList()
            parcel.readTypedList(renters, Renter.CREATOR)
        }

        /**
         * Each string passes through DataHelper.initText first, so the copy read back holds that
         * function's result rather than the raw field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(title))
            parcel.writeString(DataHelper.initText(type))
            parcel.writeString(DataHelper.initText(acreage))
            parcel.writeString(DataHelper.initText(floor))
            parcel.writeString(DataHelper.initText(property))
            parcel.writeString(DataHelper.initText(monthlyPrice))
            parcel.writeString(DataHelper.initText(dailyPrice))
            parcel.writeString(DataHelper.initText(description))
            parcel.writeString(DataHelper.initText(enDescription))
            parcel.writeTypedList(renters)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The Parcelable contract looks up a static field named CREATOR, and this named companion
         * provides it for readTypedList calls.
         */
        companion object CREATOR : Parcelable.Creator<Room> {
            override fun createFromParcel(parcel: Parcel): Room {
                return Room(parcel)
            }

            override fun newArray(size: Int): Array<Room?> {
                return arrayOfNulls(size)
            }
        }

        class Renter() : Parcelable {

            @SerializedName("id")
            var id: String? = null

            @SerializedName("first_name")
            var firstName: String? = null

            @SerializedName("last_name")
            var lastName: String? = null

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                firstName = parcel.readString()
                lastName = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(firstName))
                parcel.writeString(DataHelper.initText(lastName))
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Renter> {
                override fun createFromParcel(parcel: Parcel): Renter {
                    return Renter(parcel)
                }

                override fun newArray(size: Int): Array<Renter?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<LandLordRoomsResult> {
        override fun createFromParcel(parcel: Parcel): LandLordRoomsResult {
            return LandLordRoomsResult(parcel)
        }

        override fun newArray(size: Int): Array<LandLordRoomsResult?> {
            return arrayOfNulls(size)
        }
    }
}
