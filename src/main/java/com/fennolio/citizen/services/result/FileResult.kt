/*
 * Holds one user's profile as eighteen string properties, filled from JSON through the Gson key
 * names and passed between Android components as a Parcelable. writeToParcel sends every property
 * through DataHelper.initText and writes them in a fixed order. The Parcel constructor reads them
 * back in that same order and hands them to the primary constructor, so both sequences must stay
 * aligned field for field. The CREATOR companion is what the Android framework calls to rebuild
 * single instances or arrays from a Parcel.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

/**
 * The primary constructor parameters only seed the properties below, and their position matters
 * because the Parcel constructor passes the values it reads purely by position.
 */
class FileResult(userId: String,
                 identityNumber: String,
                 intTelCode: String,
                 phoneNumber: String,
                 passport: String,
                 permanentAddressId: String,
                 birthday: String,
                 vehicleLicenseNumber: String,
                 facebook: String,
                 zalo: String,
                 gender: String,
                 fullName: String,
                 avatar: String,
                 username: String,
                 firstName: String,
                 lastName: String,
                 email: String,
                 isActive: String) : Parcelable {
    /**
     * Each SerializedName gives the JSON key Gson uses for the property, so the snake_case key
     * stays bound even if the Kotlin name is changed.
     */
    @SerializedName("user_id")
    var userId: String = userId
    @SerializedName("identity_number")
    var identityNumber: String = identityNumber
    @SerializedName("int_tel_code")
    var intTelCode: String = intTelCode
    @SerializedName("phone_number")
    var phoneNumber: String = phoneNumber
    @SerializedName("passport")
    var passport: String = passport
    @SerializedName("permanent_address_id")
    var permanentAddressId: String = permanentAddressId
    @SerializedName("birthday")
    var birthday: String = birthday
    @SerializedName("vehicle_license_number")
    var vehicleLicenseNumber: String = vehicleLicenseNumber
    @SerializedName("facebook")
    var facebook: String = facebook
    @SerializedName("zalo")
    var zalo: String = zalo
    @SerializedName("gender")
    var gender: String = gender
    @SerializedName("full_name")
    var fullName: String = fullName
    @SerializedName("avatar")
    var avatar: String = avatar
    @SerializedName("username")
    var username: String = username
    @SerializedName("first_name")
    var firstName: String = firstName
    @SerializedName("last_name")
    var lastName: String = lastName
    @SerializedName("email")
    var email: String = email
    /**
     * isActive is typed String rather than Boolean, so callers must compare its text instead of
     * testing a flag.
     */
    @SerializedName("is_active")
    var isActive: String = isActive

    /**
     * Reads exactly eighteen strings in the order writeToParcel writes them, and each one lands on
     * the constructor parameter at the same position. For example, the third read becomes
     * intTelCode because intTelCode was the third write. Adding a property means adding a read
     * here and a write below at the same position, or every later property receives its
     * neighbour's value.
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
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Every value is passed through DataHelper.initText before it is written, and the write order
     * here defines the read order above; flags is not consulted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(userId))
        parcel.writeString(DataHelper.initText(identityNumber))
        parcel.writeString(DataHelper.initText(intTelCode))
        parcel.writeString(DataHelper.initText(phoneNumber))
        parcel.writeString(DataHelper.initText(passport))
        parcel.writeString(DataHelper.initText(permanentAddressId))
        parcel.writeString(DataHelper.initText(birthday))
        parcel.writeString(DataHelper.initText(vehicleLicenseNumber))
        parcel.writeString(DataHelper.initText(facebook))
        parcel.writeString(DataHelper.initText(zalo))
        parcel.writeString(DataHelper.initText(gender))
        parcel.writeString(DataHelper.initText(fullName))
        parcel.writeString(DataHelper.initText(avatar))
        parcel.writeString(DataHelper.initText(username))
        parcel.writeString(DataHelper.initText(firstName))
        parcel.writeString(DataHelper.initText(lastName))
        parcel.writeString(DataHelper.initText(email))
        parcel.writeString(DataHelper.initText(isActive))
    }

    /**
     * Returning 0 declares that the parcel contents carry no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this companion to be named CREATOR. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<FileResult> {
        override fun createFromParcel(parcel: Parcel): FileResult {
            return FileResult(parcel)
        }

        override fun newArray(size: Int): Array<FileResult?> {
            return arrayOfNulls(size)
        }
    }


}
