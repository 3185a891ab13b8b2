/*
 * Token removal callbacks with no parameters: finish, connect-server error and error, and only the
 * view side has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

interface FBRemoveTokenInterface {
    interface RequiredViewOps {
        fun getRemoveTokenFinish()
        fun getRemoveTokenConnectServerError()
        fun getRemoveTokenError()
        fun getRemoveTokenWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getRemoveTokenFinish()
        fun getRemoveTokenConnectServerError()
        fun getRemoveTokenError()
    }
}
