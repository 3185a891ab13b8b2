/*
 * Declares the callbacks for a social network request; only the view side has a waiting callback,
 * and no callback on either side carries result data.
 */
package com.fennolio.citizen.middle.inter

interface SocialNetworkInterface {
    interface RequiredViewOps {
        fun getSocialNetworkWaitingConnectServer()
        fun getSocialNetworkFinish()
        fun getSocialNetworkError()
        fun getSocialNetworkServerError()
    }

    interface RequiredPresenterOps {
        fun getSocialNetworkFinish()
        fun getSocialNetworkError()
        fun getSocialNetworkServerError()
    }
}
