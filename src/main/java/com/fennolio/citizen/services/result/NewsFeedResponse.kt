/*
 * Response whose data key holds the news feed list, beside whatever BaseResponse parses.
 */
package com.fennolio.citizen.services.result

import com.fennolio.citizen.base.response.BaseResponse
import com.google.gson.annotations.SerializedName

class NewsFeedResponse : BaseResponse() {
    @SerializedName("data")
    var mResult: NewsFeedListResponse? = null
}
