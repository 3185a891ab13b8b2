/*
 * Holds an id and a title that Gson reads from JSON. It parcels them as two strings, id and then
 * title, each passed through DataHelper.initText first.
 */
package com.fennolio.citizen.services.result

import android.os.Parcel
import android.os.Parcelable
import com.fennolio.citizen.helper.DataHelper
import com.google.gson.annotations.SerializedName

class QuarterResult() : Parcelable {
    /**
     * Reads id before title to match writeToParcel. The CREATOR companion below calls this
     * constructor.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(DataHelper.initText(id))
        parcel.writeString(DataHelper.initText(title))
    }

    override fun describeContents(): Int {
        return 0
    }

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    companion object CREATOR : Parcelable.Creator<QuarterResult> {
        override fun createFromParcel(parcel: Parcel): QuarterResult {
            return QuarterResult(parcel)
        }

        override fun newArray(size: Int): Array<QuarterResult?> {
            return arrayOfNulls(size)
        }
    }
}
