/*
 * Holds an id and title pair parsed from JSON, and writes it to a Parcel as two strings in a fixed
 * order.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class BlockResult (
        @SerializedName("id")
        var id: String,

        @SerializedName("title")
        var title: String
) : Parcelable {
    /**
     * Reads id, then title, matching the write order. The !! assertions throw if a null string was
     * written, and writeToParcel passes each value through DataHelper.initText before writing it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(title))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BlockResult> {
        override fun createFromParcel(parcel: Parcel): BlockResult {
            return BlockResult(parcel)
        }

        override fun newArray(size: Int): Array<BlockResult?> {
            return arrayOfNulls(size)
        }
    }
}
