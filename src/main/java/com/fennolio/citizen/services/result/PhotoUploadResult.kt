/*
 * Maps the JSON response of a photo upload, via Gson, to the image id, its URLs in three sizes and
 * an etag.
 */
package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

data class PhotoUploadResult (
        @SerializedName("id")
        var id: String,
        @SerializedName("image_url")
        var imageUrl: String,
        @SerializedName("image_url_sm")
        var imageUrlSm: String,

        @SerializedName("image_url_md")
        var imageUrlMd: String,
        @SerializedName("etag")
        var etag: String
)
