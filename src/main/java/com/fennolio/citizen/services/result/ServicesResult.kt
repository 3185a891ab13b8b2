package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Services and promotions around the user's building. results is a val so callers can smart-cast
 * it after a null check; Gson still fills it through the field.
 */
class ServicesResult {
    @SerializedName("results")
    val results: List<Service>? = null

    /**
     * One service, passed to the detail screen under "data" as a Parcelable. lat and lng are
     * decimal strings.
     */
    class Service() : Parcelable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("full_address")
        var fullAddress: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("lat")
        var lat: String? = null

        @SerializedName("lng")
        var lng: String? = null

        @SerializedName("images")
        var images: MutableList<Image>? = null

        /**
         * Reads in the order writeToParcel writes; images comes last.
         */
        constructor(parcel: Parcel) : this() {
            title = parcel.readString()
            fullAddress = parcel.readString()
            description = parcel.readString()
            lat = parcel.readString()
            lng = parcel.readString()
            // readTypedList fills the list it is given, so a fresh one is set first. A null list
            // is written as length -1 and comes back empty.
            val list = mutableListOf<Image>()
            parcel.readTypedList(list, Image.CREATOR)
            images = list
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(fullAddress)
            parcel.writeString(description)
            parcel.writeString(lat)
            parcel.writeString(lng)
            parcel.writeTypedList(images)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Service> {
            override fun createFromParcel(parcel: Parcel): Service {
                return Service(parcel)
            }

            override fun newArray(size: Int): Array<Service?> {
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
    }
}
