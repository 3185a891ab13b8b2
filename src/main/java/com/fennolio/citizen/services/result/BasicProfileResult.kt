/*
 * Carries a user's basic profile, which Gson reads from snake_case JSON keys, and moves it through
 * an Android Parcel as six strings in a fixed order.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BasicProfileResult(
        @SerializedName("user_id")
        var userId: String,

        @SerializedName("phone_number")
        var phoneNumber: String,

        @SerializedName("full_name")
        var fullName: String,

        @SerializedName("avatar")
        var avatar: String,

        @SerializedName("facebook")
        var facebook: String,

        @SerializedName("zalo")
        var zalo: String
) : Parcelable {
    /**
     * Any null from readString becomes an empty string, which fits the non-null property types.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    /**
     * The write order must match the reading constructor: userId, phoneNumber, fullName, avatar,
     * facebook, then zalo.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(phoneNumber)
        parcel.writeString(fullName)
        parcel.writeString(avatar)
        parcel.writeString(facebook)
        parcel.writeString(zalo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin emits the static field Android uses to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<BasicProfileResult> {
        override fun createFromParcel(parcel: Parcel): BasicProfileResult {
            return BasicProfileResult(parcel)
        }

        override fun newArray(size: Int): Array<BasicProfileResult?> {
            return arrayOfNulls(size)
        }
    }
}
