/*
 * Holds the token data returned by a successful login, parsed by Gson from the snake_case JSON
 * keys, and lets it pass through an Android Parcel. The Parcel constructor reads the six strings
 * and then the groups list in the same order writeToParcel writes them, so the two must change
 * together.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable

import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class LoginSuccessResult() : Parcelable {
    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("expires_in")
    var expiresIn: String? = null

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("scope")
    var scope: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    /**
     * Non-null with an empty default, so a response without a groups key still gives an empty
     * list.
     */
    @SerializedName("groups")
    var groups: List<String> = ArrayList()

    constructor(parcel: Parcel) : this() {
        accessToken = parcel.readString()
        expiresIn = parcel.readString()
        tokenType = parcel.readString()
        scope = parcel.readString()
        refreshToken = parcel.readString()
        userId = parcel.readString()
        groups = ArrayList()
        parcel.readStringList(groups)
    }

    /**
     * Every string goes through DataHelper.initText first, so the copy read back holds that
     * function's result rather than the original field value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(accessToken))
        parcel.writeString(DataHelper.initText(expiresIn))
        parcel.writeString(DataHelper.initText(tokenType))
        parcel.writeString(DataHelper.initText(scope))
        parcel.writeString(DataHelper.initText(refreshToken))
        parcel.writeString(DataHelper.initText(userId))
        parcel.writeStringList(groups)
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginSuccessResult> {
        override fun createFromParcel(parcel: Parcel): LoginSuccessResult {
            return LoginSuccessResult(parcel)
        }

        override fun newArray(size: Int): Array<LoginSuccessResult?> {
            return arrayOfNulls(size)
        }
    }

}
