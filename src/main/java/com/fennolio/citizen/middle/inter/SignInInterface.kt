/*
 * A class used only to group sign-in callbacks.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LoginSuccessResult

class SignInInterface {

    interface RequiredViewOps {
        fun getSignInConnectServerError()
        fun getSignInWaitingConnectServer()
        fun getSignInFinish(value: LoginSuccessResult?)
        fun getSignInError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getSignInConnectServerError()
        /**
         * The presenter's finish requires a non-null LoginSuccessResult while the view's version
         * accepts null, so a null result cannot be passed to it directly.
         */
        fun getSignInFinish(value: LoginSuccessResult)
        fun getSignInError(code: Int?)
    }
}
