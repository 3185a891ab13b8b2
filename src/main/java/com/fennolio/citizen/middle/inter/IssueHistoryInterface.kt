/*
 * Splits issue history callbacks into view and presenter sides. Both report connection errors, a
 * nullable IssueHistoryResult and a nullable error code, and only the view reports waiting.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.IssueHistoryResult

interface IssueHistoryInterface {

    interface RequiredViewOps {
        fun getIssueHistoryConnectServerError()
        fun getIssueHistoryWaitingConnectServer()
        fun getIssueHistoryFinish(value: IssueHistoryResult?)
        fun getIssueHistoryError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getIssueHistoryConnectServerError()
        fun getIssueHistoryFinish(value: IssueHistoryResult?)
        fun getIssueHistoryError(code: Int?)
    }
}
