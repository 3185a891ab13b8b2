/*
 * Callback pair for scheduling cash. Finishing carries no result, errors carry a nullable code,
 * and only the view declares the waiting callback.
 */
package com.fennolio.citizen.middle.inter

interface LandLordScheduleCashInterface {

    interface RequiredViewOps {
        fun getLandLordScheduleCashConnectServerError()
        fun getLandLordScheduleCashWaitingConnectServer()
        fun getLandLordScheduleCashFinish()
        fun getLandLordScheduleCashError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordScheduleCashConnectServerError()
        fun getLandLordScheduleCashFinish()
        fun getLandLordScheduleCashError(code: Int?)
    }
}
