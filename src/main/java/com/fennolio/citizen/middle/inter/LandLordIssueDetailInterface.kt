/*
 * A member-less class that namespaces the issue detail callbacks. The view interface adds a
 * waiting notice, and both sides receive a nullable LandLordIssueDetailResult or a nullable error
 * code.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordIssueDetailResult

class LandLordIssueDetailInterface {
    interface RequiredViewOps {
        fun getLandLordIssueDetailConnectServerError()
        fun getLandLordIssueDetailWaitingConnectServer()
        fun getLandLordIssueDetailFinish(value: LandLordIssueDetailResult?)
        fun getLandLordIssueDetailError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordIssueDetailConnectServerError()
        fun getLandLordIssueDetailFinish(value: LandLordIssueDetailResult?)
        fun getLandLordIssueDetailError(code: Int?)
    }
}
