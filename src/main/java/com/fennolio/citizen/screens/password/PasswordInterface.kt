/*
 * Declares the two callback contracts of password login: presenter to view, for progress and
 * outcome, and model to presenter, where a finished login carries a non-null result.
 */
package com.fennolio.citizen.screens.password

import com.fennolio.citizen.services.result.LoginSuccessResult

interface PasswordInterface {

    interface RequiredViewOps {
        fun waitingConnectServer()
        fun connectServerError()
        fun getLoginError(code: Int?)
        fun getLoginFinish(value: LoginSuccessResult?)
    }

    interface RequiredPresenterOps {
        fun connectServerError()
        fun getLoginError(code: Int?)
        fun getLoginFinish(value: LoginSuccessResult)
    }
}
