/*
 * Declares bill callbacks for the view and the presenter, passing a nullable LandLordBillResult on
 * finish.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordBillResult

interface LandLordBillInterface {

    interface RequiredViewOps {
        fun getBillConnectServerError()
        fun getBillWaitingConnectServer()
        fun getBillFinish(value: LandLordBillResult?)
        /**
         * Unlike most error callbacks in this package, this one carries no code.
         */
        fun getBillError()
    }

    interface RequiredPresenterOps {
        fun getBillConnectServerError()
        fun getBillFinish(value: LandLordBillResult?)
        fun getBillError()
    }
}
