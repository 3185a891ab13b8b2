/*
 * Models a paged list of contacts parsed by Gson from the JSON keys results, count, next and
 * previous, where each Contact holds a list of Building entries. All three classes implement
 * Parcelable by hand, so the whole tree can be written to a Parcel and rebuilt from it. The outer
 * writeToParcel hands the contacts to writeTypedList, and each contact then writes its own
 * buildings. Each Parcel constructor reads the same fields back in the same order. Every string is
 * passed through DataHelper.initText before it is written.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class ContactsResult() : Parcelable {
    /**
     * Starts as an empty list, so a response without a results key still leaves a list that
     * callers can iterate.
     */
    @SerializedName("results")
    var results = mutableListOf<Contact>()

    @SerializedName("count")
    var count: String? = null

    @SerializedName("next")
    var next: String? = null

    @SerializedName("previous")
    var previous: String? = null

    class Contact : Parcelable {
        @SerializedName("building")
        var building: MutableList<Building>? = mutableListOf()

        @SerializedName("id")
        var id: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("phone")
        var phone: String? = null

        @SerializedName("category")
        var category: String? = null

        class Building : Parcelable {
            @SerializedName("id")
            var id: String? = null

            @SerializedName("title")
            var title: String? = null

            constructor()
            /**
             * Reads id and then title, in the order writeToParcel writes them; swapping either
             * side would put each value into the other field.
             */
            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android and readTypedList find this companion by the name CREATOR; newArray returns
             * an array of nulls for the caller to fill.
             */
            companion object CREATOR : Parcelable.Creator<Building> {
                override fun createFromParcel(parcel: Parcel): Building {
                    return Building(parcel)
                }

                override fun newArray(size: Int): Array<Building?> {
                    return arrayOfNulls(size)
                }
            }
        }

        constructor()
        /**
         * Must mirror writeToParcel: five strings in the order id, title, description, phone,
         * category, followed by the typed building list.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            description = parcel.readString()
            phone = parcel.readString()
            category = parcel.readString()
            // readTypedList fills an existing list, so a fresh empty one is assigned first, which
            // also leaves building non-null after unparceling.
            building = mutableListOf()
            parcel.readTypedList(building, Building.CREATOR)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(title))
            parcel.writeString(DataHelper.initText(description))
            parcel.writeString(DataHelper.initText(phone))
            parcel.writeString(DataHelper.initText(category))
            parcel.writeTypedList(building)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Contact> {
            override fun createFromParcel(parcel: Parcel): Contact {
                return Contact(parcel)
            }

            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads count, next and previous, then the contact list, matching the order writeToParcel
     * uses; the same order must hold in both places whenever a field is added.
     */
    constructor(parcel: Parcel) : this() {
        count = parcel.readString()
        next = parcel.readString()
        previous = parcel.readString()
        // Replaces any list left by the no-arg constructor, so readTypedList fills an empty list
        // and the contacts are not appended to old ones.
        results = mutableListOf()
        parcel.readTypedList(results, Contact.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(count))
        parcel.writeString(DataHelper.initText(next))
        parcel.writeString(DataHelper.initText(previous))
        parcel.writeTypedList(results)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactsResult> {
        override fun createFromParcel(parcel: Parcel): ContactsResult {
            return ContactsResult(parcel)
        }

        override fun newArray(size: Int): Array<ContactsResult?> {
            return arrayOfNulls(size)
        }
    }
}
