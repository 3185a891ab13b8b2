/*
 * Gson target wrapping the news feed items found under the JSON key list.
 */
package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

class NewsFeedListResponse {
    @SerializedName("list")
    var mResult: List<NewsFeedResult.Data.NewsFeed>? = null
}
