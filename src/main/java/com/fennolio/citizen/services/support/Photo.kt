package com.fennolio.citizen.services.support

import android.os.Parcel
import android.os.Parcelable

/**
 * An image from MediaStore: its row id and its file path. Equal ids and paths make equal photos,
 * so a photo found again in a later query matches the one already selected.
 */
data class Photo(var id: Int, var path: String) : Parcelable {

    /**
     * Same order as writeToParcel: id, then path.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            return Photo(parcel)
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }
}
