/*
 * Defines the two callback sets for an issue detail request. The view also handles the
 * waiting-for-server state, and both take a nullable IssueDetailResult or error code.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.IssueDetailResult

interface IssueDetailInterface {

    interface RequiredViewOps {
        fun getIssueDetailConnectServerError()
        fun getIssueDetailWaitingConnectServer()
        fun getIssueDetailFinish(value: IssueDetailResult?)
        fun getIssueDetailError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getIssueDetailConnectServerError()
        fun getIssueDetailFinish(value: IssueDetailResult?)
        fun getIssueDetailError(code: Int?)
    }
}
