package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * Issue history, used for both the resident and the landlord history lists. results starts empty
 * so a reply without the key still gives a list.
 */
class IssueHistoryResult {
    @SerializedName("results")
    var results: List<History> = arrayListOf()

    /**
     * status is "1" processing, "2" complete, anything else received.
     */
    class History {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("created")
        var created: String? = null

        @SerializedName("code_issue")
        var codeIssue: String? = null

        @SerializedName("apartment")
        var apartment: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("buildings")
        var buildings: Building? = null

        class Building {
            @SerializedName("title")
            var title: String? = null

            @SerializedName("avatars")
            var avatars: Avatar? = null
        }

        class Avatar {
            @SerializedName("url")
            var url: String? = null
        }
    }
}
