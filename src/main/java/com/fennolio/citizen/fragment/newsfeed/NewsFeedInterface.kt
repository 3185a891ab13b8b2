/*
 * Declares the callbacks between a news-feed view and its presenter for loading the feed, loading
 * more, fetching a badge and a read call. Each operation has finish and error callbacks on both
 * sides. Only the view side has the three waiting callbacks, one each for the feed, the badge and
 * load-more.
 */
package com.fennolio.citizen.fragment.newsfeed

import com.fennolio.citizen.services.result.BadgeResult
import com.fennolio.citizen.services.result.NewsFeedResult

import retrofit2.Response

interface NewsFeedInterface {
    interface RequiredViewOps {
        fun waitingConnectServer()

        fun connectServerError()

        fun getBadgeWaitingConnectServer()

        fun getBadgeConnectServerError()

        /**
         * The badge result keeps the same type on both sides, unlike the feed results.
         */
        fun getBadgeFinish(result: BadgeResult?)

        fun getBadgeError()

        fun loadMoreWaitingConnectServer()

        fun loadMoreConnectServerError()

        fun getLoadMoreFinish(value: NewsFeedResult?)

        fun getLoadMoreError()

        fun getNewsFeedFinish(value: NewsFeedResult?)

        fun getNewsFeedError()

        /**
         * The read operation has no waiting callback, and its finish carries no data.
         */
        fun newsFeedReadConnectServerError()

        fun getNewsFeedReadFinish()

        fun getNewsFeedReadError()
    }

    /**
     * The presenter side takes the raw Retrofit Response for the feed and load-more. The view side
     * takes only the NewsFeedResult body, which may be null.
     */
    interface RequiredPresenterOps {
        fun connectServerError()

        fun getBadgeConnectServerError()

        fun getBadgeFinish(result: BadgeResult?)

        fun getBadgeError()

        fun loadMoreConnectServerError()

        fun getLoadMoreFinish(value: Response<NewsFeedResult>)

        fun getLoadMoreError()

        fun getNewsFeedFinish(value: Response<NewsFeedResult>)

        fun getNewsFeedError()

        fun newsFeedReadConnectServerError()

        fun getNewsFeedReadFinish()

        fun getNewsFeedReadError()
    }
}
