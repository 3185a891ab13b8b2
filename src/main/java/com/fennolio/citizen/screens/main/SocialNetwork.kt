/*
 * Holds one social account entry (a name, a value and whether delete mode is shown) and implements
 * Parcelable by hand so it can travel in a Parcel.
 */
package com.fennolio.citizen.screens.main

import android.os.Parcel
import android.os.Parcelable

data class SocialNetwork(
    var socialName: String?,
    var socialValue: String?,
    var isShowDelete: Boolean
) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them; the Boolean travels as one
     * byte, 1 or 0, and any non-zero byte reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(socialName)
        parcel.writeString(socialValue)
        parcel.writeByte(if (isShowDelete) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialNetwork> {
        override fun createFromParcel(parcel: Parcel): SocialNetwork {
            return SocialNetwork(parcel)
        }

        override fun newArray(size: Int): Array<SocialNetwork?> {
            return arrayOfNulls(size)
        }
    }
}
