/*
 * Callbacks for a news feed read request whose finish passes nothing and whose error passes a
 * nullable code.
 */
package com.fennolio.citizen.middle.inter

interface NewsFeedReadInterface {

    interface RequiredViewOps {
        fun getNewsFeedReadConnectServerError()
        fun getNewsFeedReadWaitingConnectServer()
        fun getNewsFeedReadFinish()
        fun getNewsFeedReadError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getNewsFeedReadConnectServerError()
        fun getNewsFeedReadFinish()
        fun getNewsFeedReadError(code: Int?)
    }
}
