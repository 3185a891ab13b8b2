/*
 * Basic profile callbacks in which the error carries no code, unlike most sibling contracts. The
 * result may be null, and only the view side has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.BasicProfileResult

interface BasicProfileInterface {
    interface RequiredViewOps {
        fun getBasicProfileFinish(value: BasicProfileResult?)
        fun getBasicProfileConnectServerError()
        fun getBasicProfileError()
        fun getBasicProfileWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getBasicProfileFinish(value: BasicProfileResult?)
        fun getBasicProfileConnectServerError()
        fun getBasicProfileError()
    }
}
