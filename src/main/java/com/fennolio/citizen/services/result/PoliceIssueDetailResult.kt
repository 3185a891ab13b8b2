/*
 * Holds one police issue that Gson fills from the JSON keys named in each @SerializedName, and
 * that Android can pass between components as a Parcelable. The outer class, its nested Image and
 * its nested Address each write their fields in writeToParcel and read them back in a Parcel
 * constructor, which their CREATOR companions call. Every string field passes through
 * DataHelper.initText before it is written. The outer parcel holds nineteen strings, then the
 * Address written with writeParcelable, then the Image list written with writeTypedList, and its
 * constructor reads them back in that same order.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class PoliceIssueDetailResult() : Parcelable {
    /**
     * One picture of the issue, identified by id, with the URLs taken from the keys url, url_sm
     * and url_md. It is parceled as four strings in the order id, url, urlSm, urlMd.
     */
    class Image() : Parcelable {
        /**
         * Reads the four strings in the same order that writeToParcel writes them. Swapping any
         * two lines here or there would put each value into the wrong field.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            url = parcel.readString()
            urlSm = parcel.readString()
            urlMd = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each value goes through DataHelper.initText first, so a reader gets back that
            // helper's result rather than the raw field.
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(url))
            parcel.writeString(DataHelper.initText(urlSm))
            parcel.writeString(DataHelper.initText(urlMd))
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        @SerializedName("id")
        var id: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("url_sm")
        var urlSm: String? = null

        @SerializedName("url_md")
        var urlMd: String? = null

        /**
         * Android rebuilds a Parcelable through a static field named CREATOR. This companion
         * supplies that field, and readTypedList in the outer constructor uses it to build each
         * Image.
         */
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
     * Reads follow writeToParcel's order, not the order in which the properties are declared
     * below. The nineteen strings come first, then address, then images.
     */
    constructor(parcel: Parcel) : this() {
        renterId = parcel.readString()
        addressId = parcel.readString()
        lat = parcel.readString()
        category = parcel.readString()
        propertyId = parcel.readString()
        long = parcel.readString()
        description = parcel.readString()
        id = parcel.readString()
        accountId = parcel.readString()
        status = parcel.readString()
        created = parcel.readString()
        modified = parcel.readString()
        code = parcel.readString()
        processedDatetime = parcel.readString()
        completedDatetime = parcel.readString()
        streetLine = parcel.readString()
        wardId = parcel.readString()
        districtId = parcel.readString()
        cityId = parcel.readString()
        // The Address class loader is passed so that the parcel can create the nested Address
        // while reading.
        address = parcel.readParcelable<Address>(Address::class.java.classLoader)
        // An empty list is set first because readTypedList fills the list it is given, adding each
        // Image built by Image.CREATOR.
        images = mutableListOf()
        parcel.readTypedList(images, Image.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(renterId))
        parcel.writeString(DataHelper.initText(addressId))
        parcel.writeString(DataHelper.initText(lat))
        parcel.writeString(DataHelper.initText(category))
        parcel.writeString(DataHelper.initText(propertyId))
        parcel.writeString(DataHelper.initText(long))
        parcel.writeString(DataHelper.initText(description))
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(accountId))
        parcel.writeString(DataHelper.initText(status))
        parcel.writeString(DataHelper.initText(created))
        parcel.writeString(DataHelper.initText(modified))
        parcel.writeString(DataHelper.initText(code))
        parcel.writeString(DataHelper.initText(processedDatetime))
        parcel.writeString(DataHelper.initText(completedDatetime))
        parcel.writeString(DataHelper.initText(streetLine))
        parcel.writeString(DataHelper.initText(wardId))
        parcel.writeString(DataHelper.initText(districtId))
        parcel.writeString(DataHelper.initText(cityId))
        // address and images are written after all the strings, which matches the last two reads
        // in the Parcel constructor.
        parcel.writeParcelable(address, flags)
        parcel.writeTypedList(images)
    }

    override fun describeContents(): Int {
        return 0
    }

    @SerializedName("ward_id")
    var wardId: String? = null

    @SerializedName("district_id")
    var districtId: String? = null

    @SerializedName("city_id")
    var cityId: String? = null

    @SerializedName("street_line")
    var streetLine: String? = null

    @SerializedName("renter_id")
    var renterId: String? = null

    @SerializedName("address_id")
    var addressId: String? = null

    /**
     * lat and long are stored as raw strings, and this class never parses them as numbers.
     */
    @SerializedName("lat")
    var lat: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("long")
    var long: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("account_id")
    var accountId: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("created")
    var created: String? = null

    @SerializedName("modified")
    var modified: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("processed_datetime")
    var processedDatetime: String? = null

    @SerializedName("completed_datetime")
    var completedDatetime: String? = null

    /**
     * Starts as an empty list, so an object made with the no-arg constructor has no images rather
     * than null, until Gson or the Parcel constructor sets the field.
     */
    @SerializedName("images")
    var images: MutableList<Image>? = mutableListOf<Image>()

    @SerializedName("address")
    var address: Address? = null

    /**
     * Nested location data, parceled as nine strings. Its properties are constructor parameters,
     * so the Parcel constructor passes its reads to them by position.
     */
    class Address(
        @SerializedName("id")
        var id: String?,
        @SerializedName("street_line")
        var streetLine: String?,
        @SerializedName("ward_type")
        var wardType: String?,
        @SerializedName("ward")
        var ward: String?,
        @SerializedName("district_type")
        var districtType: String?,
        @SerializedName("district")
        var district: String?,
        @SerializedName("city_type")
        var cityType: String?,
        @SerializedName("city")
        var city: String?,
        @SerializedName("coordinate")
        var coordinate: String?
    ) : Parcelable {
        /**
         * The nine reads map by position onto id, streetLine, wardType, ward, districtType,
         * district, cityType, city and coordinate, the same order that writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(DataHelper.initText(id))
            parcel.writeString(DataHelper.initText(streetLine))
            parcel.writeString(DataHelper.initText(wardType))
            parcel.writeString(DataHelper.initText(ward))
            parcel.writeString(DataHelper.initText(districtType))
            parcel.writeString(DataHelper.initText(district))
            parcel.writeString(DataHelper.initText(cityType))
            parcel.writeString(DataHelper.initText(city))
            parcel.writeString(DataHelper.initText(coordinate))
        }

        companion object CREATOR : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel): Address {
                return Address(parcel)
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Android uses this companion to rebuild a PoliceIssueDetailResult from a parcel, and newArray
     * supplies typed arrays when arrays of these objects are unparceled.
     */
    companion object CREATOR : Parcelable.Creator<PoliceIssueDetailResult> {
        override fun createFromParcel(parcel: Parcel): PoliceIssueDetailResult {
            return PoliceIssueDetailResult(parcel)
        }

        override fun newArray(size: Int): Array<PoliceIssueDetailResult?> {
            return arrayOfNulls(size)
        }
    }
}
