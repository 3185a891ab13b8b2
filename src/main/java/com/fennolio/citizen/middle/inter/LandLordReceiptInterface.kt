/*
 * Receipt callbacks: view and presenter both get a nullable LandLordReceiptResult on finish, only
 * the view gets a waiting notice, and errors carry no code.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordReceiptResult

interface LandLordReceiptInterface {

    interface RequiredViewOps {
        fun getLandLordReceiptConnectServerError()
        fun getLandLordReceiptWaitingConnectServer()
        fun getLandLordReceiptFinish(value: LandLordReceiptResult?)
        fun getLandLordReceiptError()
    }

    interface RequiredPresenterOps {
        fun getLandLordReceiptConnectServerError()
        fun getLandLordReceiptFinish(value: LandLordReceiptResult?)
        fun getLandLordReceiptError()
    }
}
