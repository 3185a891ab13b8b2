/*
 * Callback contracts for a landlord issue history request. It uses IssueHistoryResult, the same
 * result type as IssueHistoryInterface, and only the view declares a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.IssueHistoryResult

interface LandLordIssueHistoryInterface {
    interface RequiredViewOps {
        fun getLandLordIssueHistoryConnectServerError()
        fun getLandLordIssueHistoryWaitingConnectServer()
        fun getLandLordIssueHistoryFinish(value: IssueHistoryResult?)
        fun getLandLordIssueHistoryError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordIssueHistoryConnectServerError()
        fun getLandLordIssueHistoryFinish(value: IssueHistoryResult?)
        fun getLandLordIssueHistoryError(code: Int?)
    }
}
