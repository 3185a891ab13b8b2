/*
 * Token registration callbacks that carry no data, only finish, connect-server error or error,
 * plus a waiting callback on the view side.
 */
package com.fennolio.citizen.middle.inter

interface FBRegisterTokenInterface {
    interface RequiredViewOps {
        fun getRegisterTokenFinish()
        fun getRegisterTokenConnectServerError()
        fun getRegisterTokenError()
        fun getRegisterTokenWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getRegisterTokenFinish()
        fun getRegisterTokenConnectServerError()
        fun getRegisterTokenError()
    }
}
