/*
 * Pairs a view contract with a presenter contract for fee notification results. Only the view side
 * declares getWaitingConnectServer, and finish receives a nullable FeeNotificationResult.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.FeeNotificationResult

interface FeeNotificationInterface {

    interface RequiredViewOps {
        fun getConnectServerError()
        fun getWaitingConnectServer()
        fun getFeeNotificationFinish(value: FeeNotificationResult?)
        fun getFeeNotificationError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getConnectServerError()
        fun getFeeNotificationFinish(value: FeeNotificationResult?)
        fun getFeeNotificationError(code: Int?)
    }
}
