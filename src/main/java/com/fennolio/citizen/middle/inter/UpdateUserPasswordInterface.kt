/*
 * Declares the callbacks for a password update, split into a view side and a presenter side;
 * success carries a LoginSuccessResult.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LoginSuccessResult

interface UpdateUserPasswordInterface {
    interface RequiredViewOps {
        fun getUpdateUserPasswordWaitingConnectServer()
        /**
         * This accepts null, while the presenter-side finish takes a non-null LoginSuccessResult,
         * so a presenter can pass its value straight through.
         */
        fun getUpdateUserPasswordFinish(value: LoginSuccessResult?)
        fun getUpdateUserPasswordError(code: Int?)
        fun getUpdateUserPasswordConnectServerError()
    }

    interface RequiredPresenterOps {
        fun getUpdateUserPasswordFinish(value: LoginSuccessResult)
        fun getUpdateUserPasswordError(code: Int?)
        fun getUpdateUserPasswordConnectServerError()
    }
}
