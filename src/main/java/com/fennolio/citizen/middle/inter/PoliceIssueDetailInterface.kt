/*
 * Nests police issue detail callbacks. Both view and presenter receive a nullable
 * PoliceIssueDetailResult on finish and a nullable error code on failure, and the view also
 * handles waiting.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.PoliceIssueDetailResult

interface PoliceIssueDetailInterface {

    interface RequiredViewOps {
        fun getPoliceIssueDetailConnectServerError()
        fun getPoliceIssueDetailWaitingConnectServer()
        fun getPoliceIssueDetailFinish(value: PoliceIssueDetailResult?)
        fun getPoliceIssueDetailError(code: Int?)
    }
    interface RequiredPresenterOps {
        fun getPoliceIssueDetailConnectServerError()
        fun getPoliceIssueDetailFinish(value: PoliceIssueDetailResult?)
        fun getPoliceIssueDetailError(code: Int?)
    }
}
