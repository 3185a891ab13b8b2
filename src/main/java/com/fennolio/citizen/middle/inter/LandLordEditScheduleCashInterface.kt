/*
 * Holds view and presenter callbacks for editing a cash schedule. Finishing carries no payload, so
 * the call alone signals success, while errors pass a nullable code.
 */
package com.fennolio.citizen.middle.inter

interface LandLordEditScheduleCashInterface {

    interface RequiredViewOps {
        fun getLandLordEditScheduleCashConnectServerError()
        fun getLandLordEditScheduleCashWaitingConnectServer()
        fun getLandLordEditScheduleCashFinish()
        fun getLandLordEditScheduleCashError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordEditScheduleCashConnectServerError()
        fun getLandLordEditScheduleCashFinish()
        fun getLandLordEditScheduleCashError(code: Int?)
    }
}
