/*
 * Holds a building record that Gson fills from JSON through the SerializedName keys, and that
 * Android can pass between components as a Parcelable tree. A BuildingResult holds a list of
 * Information entries, each may hold one Apartment, and each Apartment holds a list of Image. At
 * every level, writeToParcel writes the fields in a fixed order and the Parcel constructor reads
 * them back in that same order. Adding or reordering a field therefore needs the same change on
 * both sides. Every string passes through DataHelper.initText before it is written.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class BuildingResult() : Parcelable {
    @SerializedName("id") var id: String? = null
    @SerializedName("company_title") var companyTitle: String? = null
    @SerializedName("company") var company: String? = null
    @SerializedName("address") var address: String? = null
    @SerializedName("building") var building: String? = null
    @SerializedName("resident_id") var residentId: String? = null
    /**
     * The empty default stays in place when the JSON has no apartments key, because Gson builds
     * the object through the no-argument primary constructor.
     */
    @SerializedName("apartments") var apartments: MutableList<Information> = mutableListOf()

    /**
     * Reads the six strings in the order writeToParcel writes them. It reads the apartment list
     * last, to match the writeTypedList call at the end of writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        companyTitle = parcel.readString()
        company = parcel.readString()
        address = parcel.readString()
        building = parcel.readString()
        residentId = parcel.readString()
        // readTypedList reads the element count and then fills the given list, building each
        // element through Information.CREATOR. The filled list then replaces the default.
        mutableListOf<Information>().also {
            parcel.readTypedList(it, Information.CREATOR)
            apartments = it
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(companyTitle))
        parcel.writeString(DataHelper.initText(company))
        parcel.writeString(DataHelper.initText(address))
        parcel.writeString(DataHelper.initText(building))
        parcel.writeString(DataHelper.initText(residentId))
        // Writes the element count and then each Information through its own writeToParcel, which
        // produces the layout that readTypedList expects.
        parcel.writeTypedList(apartments)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors. The nested classes do the
     * same.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR gives the static CREATOR field that the Parcelable
     * framework looks up to rebuild instances. newArray returns an all-null array of the requested
     * size.
     */
    companion object CREATOR : Parcelable.Creator<BuildingResult> {
        override fun createFromParcel(parcel: Parcel): BuildingResult {
            return BuildingResult(parcel)
        }

        override fun newArray(size: Int): Array<BuildingResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One entry of the apartments list, made of check-in and check-out strings plus the apartment
     * itself.
     */
    class Information() : Parcelable {
        @SerializedName("check_in") var checkIn: String? = null
        @SerializedName("check_out") var checkOut: String? = null
        @SerializedName("apartment") var apartment: Apartment? = null

        constructor(parcel: Parcel) : this() {
            checkIn = parcel.readString()
            checkOut = parcel.readString()
            // writeParcelable records the concrete class with the data. The Apartment class loader
            // lets readParcelable resolve that class, and a null apartment comes back as null.
            apartment = parcel.readParcelable(Apartment::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(checkIn))
            parcel.writeString(DataHelper.initText(checkOut))
            parcel.writeParcelable(apartment, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Information> {
            override fun createFromParcel(parcel: Parcel): Information {
                return Information(parcel)
            }

            override fun newArray(size: Int): Array<Information?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Apartment nests its own Image list, which is parceled the same way as the outer
         * apartments list.
         */
        class Apartment() : Parcelable {
            @SerializedName("id") var id: String? = null
            @SerializedName("title") var title: String? = null
            @SerializedName("images") var images: MutableList<Image> = mutableListOf()

            constructor(parcel: Parcel) : this() {
                id = parcel.readString()
                title = parcel.readString()
                mutableListOf<Image>().also {
                    parcel.readTypedList(it, Image.CREATOR)
                    images = it
                }
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(DataHelper.initText(id))
                parcel.writeString(DataHelper.initText(title))
                parcel.writeTypedList(images)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Every Image field is non-null, so the parcel constructor below fails if any of the
             * four strings reads back as null.
             */
            data class Image(
                @SerializedName("id") var id: String,
                @SerializedName("url") var url: String,
                @SerializedName("url_sm") var urlSm: String,
                @SerializedName("url_md") var urlMd: String
            ) : Parcelable {
                /**
                 * Reads id, url, urlSm and urlMd in the order writeToParcel writes them. If any
                 * read yields null, the !! operator throws a NullPointerException.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(DataHelper.initText(id))
                    parcel.writeString(DataHelper.initText(url))
                    parcel.writeString(DataHelper.initText(urlSm))
                    parcel.writeString(DataHelper.initText(urlMd))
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

            companion object CREATOR : Parcelable.Creator<Apartment> {
                override fun createFromParcel(parcel: Parcel): Apartment {
                    return Apartment(parcel)
                }

                override fun newArray(size: Int): Array<Apartment?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
