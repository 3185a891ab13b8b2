/*
 * Callback pair for the bill receipt sent request, which delivers a nullable
 * BillReceiptSentResponse, a connect-server error or a nullable error code; the view contract adds
 * a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.BillReceiptSentResponse

interface BillReceiptSentInterface {
    interface RequiredViewOps {
        fun getBillReceiptSentFinish(value: BillReceiptSentResponse?)
        fun getBillReceiptSentConnectServerError()
        fun getBillReceiptSentError(code: Int?)
        fun getBillReceiptSentWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getBillReceiptSentFinish(value: BillReceiptSentResponse?)
        fun getBillReceiptSentConnectServerError()
        fun getBillReceiptSentError(code: Int?)
    }
}
