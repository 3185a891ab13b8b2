/*
 * Holds apartment data that Gson decodes from JSON and passes it between Android components as a
 * Parcelable. The outer object has five text fields and a list of Apartments entries. Each entry
 * has two text fields and one Apartment, which in turn lists Image records. At every level,
 * writeToParcel and the Parcel constructor handle fields in the same order, and each nested level
 * is handed to its own CREATOR.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives every field a default, and the Parcel constructor relies on
 * those defaults before it reads.
 */
class ApartmentResult() : Parcelable {

    @SerializedName("id")
    var id:String?=null

    @SerializedName("company_title")
    var companyTitle:String?=null

    @SerializedName("address")
    var address:String?=null

    @SerializedName("building")
    var building:String?=null

    @SerializedName("resident_id")
    var residentId:String?=null

    /**
     * Starts as an empty list because the Parcel constructor fills this same list in place rather
     * than assigning a new one.
     */
    @SerializedName("apartments")
    var apartments:MutableList<Apartments> ?=ArrayList()

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the typed list. Changing
     * one order without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        companyTitle = parcel.readString()
        address = parcel.readString()
        building = parcel.readString()
        residentId = parcel.readString()
        // Reads the count that writeTypedList stored, then builds each element with
        // Apartments.CREATOR into the existing apartments list.
        parcel.readTypedList(apartments, ApartmentResult.Apartments.CREATOR)
    }

    /**
     * Each string goes through DataHelper.initText before it is written. The list is written as a
     * count followed by each element's own writeToParcel output.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(companyTitle))
        parcel.writeString(DataHelper.initText(address))
        parcel.writeString(DataHelper.initText(building))
        parcel.writeString(DataHelper.initText(residentId))
        parcel.writeTypedList(apartments)
    }

    /**
     * Zero, since no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, and a companion object with
     * that name provides it. Renaming it breaks unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ApartmentResult> {
        override fun createFromParcel(parcel: Parcel): ApartmentResult {
            return ApartmentResult(parcel)
        }

        override fun newArray(size: Int): Array<ApartmentResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One element of the apartments list, made of two text fields and a nested Apartment.
     */
    class Apartments(): Parcelable {

        @SerializedName("check_in")
        var checkIn:String?=null

        @SerializedName("check_out")
        var checkOut:String?=null

        @SerializedName("apartment")
        var apartment:Apartment?=null

        constructor(parcel: Parcel) : this() {
            checkIn = parcel.readString()
            checkOut = parcel.readString()
            // Mirrors writeParcelable, which records the class name first. The Apartment class
            // loader lets that name be resolved.
            apartment= parcel.readParcelable(ApartmentResult.Apartments.Apartment::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(checkIn))
            parcel.writeString(DataHelper.initText(checkOut))
            parcel.writeParcelable(apartment, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Apartments> {
            override fun createFromParcel(parcel: Parcel): Apartments {
                return Apartments(parcel)
            }

            override fun newArray(size: Int): Array<Apartments?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Read and written like the outer class: two strings, then a typed list.
         */
        class Apartment() : Parcelable {

            @SerializedName("id")
            var id:String ?=null

            @SerializedName("title")
            var title:String?=null

            /**
             * Kept non-null by default for the same reason as apartments, since readTypedList
             * fills it in place.
             */
            @SerializedName("images")
            var images:MutableList<Image> ?=ArrayList()

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
                parcel.readTypedList(images, ApartmentResult.Apartments.Apartment.Image.CREATOR)
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
                parcel.writeTypedList(images)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Apartment> {
                override fun createFromParcel(parcel: Parcel): Apartment {
                    return Apartment(parcel)
                }

                override fun newArray(size: Int): Array<Apartment?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * A leaf record of five strings with no nested Parcelables. Its constructor and
             * writeToParcel must keep the order id, url, urlSm, urlMd, etag.
             */
            class Image() : Parcelable {
                @SerializedName("id")
                var id:String ?=null

                @SerializedName("url")
                var url:String?=null

                @SerializedName("url_sm")
                var urlSm:String?=null

                @SerializedName("url_md")
                var urlMd:String?=null

                @SerializedName("etag")
                var etag:String?=null

                constructor(parcel: Parcel) : this() {
                    id = parcel.readString()
                    url = parcel.readString()
                    urlSm = parcel.readString()
                    urlMd = parcel.readString()
                    etag = parcel.readString()
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(id))
                    parcel.writeString(DataHelper.initText(url))
                    parcel.writeString(DataHelper.initText(urlSm))
                    parcel.writeString(DataHelper.initText(urlMd))
                    parcel.writeString(DataHelper.initText(etag))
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
        }


    }
}
