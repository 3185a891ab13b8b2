/*
 * Declares view and presenter callbacks for office debt history, each handling a server error, a
 * nullable OfficeDebtHistoryResult and a nullable error code. The view also has a waiting
 * callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

interface OfficeDebtHistoryInterface {
    interface RequiredViewOps {
        fun getOfficeDebtHistoryServerError()
        fun getOfficeDebtHistoryWaitingConnectServer()
        fun getOfficeDebtHistoryFinish(value: OfficeDebtHistoryResult?)
        fun getOfficeDebtHistoryError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getOfficeDebtHistoryServerError()
        fun getOfficeDebtHistoryFinish(value: OfficeDebtHistoryResult?)
        fun getOfficeDebtHistoryError(code: Int?)
    }
}
