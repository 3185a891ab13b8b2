/*
 * Gson fills these classes from a landlord issue's JSON, and the same objects travel between
 * screens as Parcelables. The outer class, Image, Hero and Hero.PhoneNumber each write their
 * fields to a Parcel in one fixed order, and each Parcel constructor reads them back in exactly
 * that order; a CREATOR turns a Parcel into an object by calling that constructor. Children are
 * nested inside the parent's parcel: images and phone numbers as typed lists, hero as a
 * parcelable. A new field must go at the same position in both the write and the read, or every
 * later field shifts.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A landlord's issue in detail, with the same keys as IssueDetailResult where the two share a
 * field, plus the hero who handles it. The rating screen gets it under "data" turned into an
 * IssueDetailResult through those shared keys.
 */
class LandLordIssueDetailResult() : Parcelable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("code_issue")
    var codeIssue: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("apartment")
    var apartment: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("created")
    var created: String? = null

    /**
     * Both times stay the raw strings from the JSON; nothing in this class parses them, and either
     * is null when its key is absent.
     */
    @SerializedName("processed_datetime")
    var processedDatetime: String? = null

    @SerializedName("completed_datetime")
    var completedDatetime: String? = null

    /**
     * Starts empty so an object built with the no-arg constructor has a list; an explicit JSON
     * null still replaces it with null.
     */
    @SerializedName("images")
    var images: MutableList<Image>? = mutableListOf()

    @SerializedName("hero")
    var hero: Hero? = null

    /**
     * Reads in the order writeToParcel writes: the strings, then images, then hero.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        codeIssue = parcel.readString()
        status = parcel.readString()
        apartment = parcel.readString()
        category = parcel.readString()
        description = parcel.readString()
        created = parcel.readString()
        processedDatetime = parcel.readString()
        completedDatetime = parcel.readString()
        // readTypedList fills the list it is given in place, so a fresh one is set first.
        val list = mutableListOf<Image>()
        // A null images list was written as length -1 and comes back here as an empty list, so
        // null does not survive a round trip: an issue sent with images = null arrives with
        // images.isEmpty().
        parcel.readTypedList(list, Image.CREATOR)
        images = list
        // Read last, with Hero's class loader so its CREATOR can be found; a hero written as null
        // comes back as null.
        hero = parcel.readParcelable(Hero::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(codeIssue)
        parcel.writeString(status)
        parcel.writeString(apartment)
        parcel.writeString(category)
        parcel.writeString(description)
        parcel.writeString(created)
        parcel.writeString(processedDatetime)
        parcel.writeString(completedDatetime)
        // writeTypedList writes the count and then each Image's own fields, without class names,
        // which is why the reader must pass Image.CREATOR.
        parcel.writeTypedList(images)
        // writeParcelable also writes the class name before hero's fields; it must stay the last
        // write because the constructor reads hero last.
        parcel.writeParcelable(hero, flags)
    }

    /**
     * Returns 0 because none of these classes holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so its static field carries the name Android looks up by
     * reflection when it unparcels this class, for instance through readParcelable or from an
     * Intent extra.
     */
    companion object CREATOR : Parcelable.Creator<LandLordIssueDetailResult> {
        override fun createFromParcel(parcel: Parcel): LandLordIssueDetailResult {
            return LandLordIssueDetailResult(parcel)
        }

        override fun newArray(size: Int): Array<LandLordIssueDetailResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Same keys as IssueDetailResult.Image: the photo screen reads these images back as that
     * class from Gson JSON.
     */
    class Image() : Parcelable {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("url_sm")
        var urlSm: String? = null

        @SerializedName("url_md")
        var urlMd: String? = null

        /**
         * Reads id, url, urlSm, urlMd, the same order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            url = parcel.readString()
            urlSm = parcel.readString()
            urlMd = parcel.readString()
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
     * The person handling the issue; the first phone number is the one called.
     */
    class Hero() : Parcelable {
        @SerializedName("first_name")
        var firstName: String? = null

        @SerializedName("last_name")
        var lastName: String? = null

        @SerializedName("avatar")
        var avatar: String? = null

        /**
         * Unlike images this starts null, but after a parcel round trip it is never null: a null
         * list comes back empty.
         */
        @SerializedName("phone_numbers")
        var phoneNumbers: MutableList<PhoneNumber>? = null

        constructor(parcel: Parcel) : this() {
            firstName = parcel.readString()
            lastName = parcel.readString()
            avatar = parcel.readString()
            val list = mutableListOf<PhoneNumber>()
            parcel.readTypedList(list, PhoneNumber.CREATOR)
            phoneNumbers = list
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            parcel.writeString(avatar)
            parcel.writeTypedList(phoneNumbers)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Hero> {
            override fun createFromParcel(parcel: Parcel): Hero {
                return Hero(parcel)
            }

            override fun newArray(size: Int): Array<Hero?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Country code and number arrive as separate strings and are parcelled in that order.
         */
        class PhoneNumber() : Parcelable {
            @SerializedName("int_tel_code")
            var intTelCode: String? = null

            @SerializedName("phone_number")
            var phoneNumber: String? = null

            constructor(parcel: Parcel) : this() {
                intTelCode = parcel.readString()
                phoneNumber = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(intTelCode)
                parcel.writeString(phoneNumber)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<PhoneNumber> {
                override fun createFromParcel(parcel: Parcel): PhoneNumber {
                    return PhoneNumber(parcel)
                }

                override fun newArray(size: Int): Array<PhoneNumber?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
