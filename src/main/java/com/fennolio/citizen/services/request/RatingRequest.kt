/*
 * Gson request body rating an issue with a numeric rate, free-text review and a list of
 * fast_review integers.
 */
package com.fennolio.citizen.services.request

import com.google.gson.annotations.SerializedName

class RatingRequest {
    @SerializedName("issue_id")
    var issueId: String? = null

    @SerializedName("rate")
    var rate: Int? = null

    @SerializedName("review")
    var review: String? = null

    @SerializedName("fast_review")
    var fastReview: MutableList<Int>? = ArrayList()
}
