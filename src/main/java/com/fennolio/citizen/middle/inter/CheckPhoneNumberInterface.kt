/*
 * Phone number check callbacks. The presenter finish takes a non-null LoginPhoneResult while the
 * view finish accepts null, so a presenter result can be passed on to the view as it is.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LoginPhoneResult

interface CheckPhoneNumberInterface {
    interface RequiredViewOps {
        fun getCheckPhoneNumberFinish(value: LoginPhoneResult?)
        fun getCheckPhoneNumberConnectServerError()
        fun getCheckPhoneNumberError(code: Int?)
        fun getCheckPhoneNumberWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getCheckPhoneNumberFinish(value: LoginPhoneResult)
        fun getCheckPhoneNumberConnectServerError()
        fun getCheckPhoneNumberError(code: Int?)
    }
}
