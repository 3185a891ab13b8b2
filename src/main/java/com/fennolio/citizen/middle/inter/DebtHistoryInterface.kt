/*
 * Debt history callbacks for view and presenter, delivering a nullable DebtHistoryResult, a
 * connect-server error or a nullable code, with a view-only waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.DebtHistoryResult

interface DebtHistoryInterface {
    interface RequiredViewOps {
        fun getDebtHistoryFinish(value: DebtHistoryResult?)
        fun getDebtHistoryConnectServerError()
        fun getDebtHistoryError(code: Int?)
        fun getDebtHistoryWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getDebtHistoryFinish(value: DebtHistoryResult?)
        fun getDebtHistoryConnectServerError()
        fun getDebtHistoryError(code: Int?)
    }
}
