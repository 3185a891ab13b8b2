/*
 * Callbacks for the bank selection step, named SelectBank but delivering a nullable PaymentResult.
 * Only the view declares a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.PaymentResult

interface PaymentSelectBankInterface {

    interface RequiredViewOps {
        fun getSelectBankConnectServerError()
        fun getSelectBankWaitingConnectServer()
        fun getSelectBankFinish(value: PaymentResult?)
        fun getSelectBankError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getSelectBankConnectServerError()
        fun getSelectBankFinish(value: PaymentResult?)
        fun getSelectBankError(code: Int?)
    }
}
