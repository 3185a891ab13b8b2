/*
 * Declares news feed callbacks for view and presenter, both receiving a nullable NewsFeedResult or
 * a nullable error code, with the view also notified while waiting.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.NewsFeedResult

interface NewsFeedInterface {

    interface RequiredViewOps {
        fun getNewsFeedConnectServerError()
        fun getNewsFeedWaitingConnectServer()
        fun getNewsFeedFinish(value: NewsFeedResult?)
        fun getNewsFeedError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getNewsFeedConnectServerError()
        fun getNewsFeedFinish(value: NewsFeedResult?)
        fun getNewsFeedError(code: Int?)
    }
}
