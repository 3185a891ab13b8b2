/*
 * View and presenter callbacks for submitting a landlord issue. Neither finish nor error passes
 * any value, so no error code is available.
 */
package com.fennolio.citizen.middle.inter

interface LandLordIssueInterface {

    interface RequiredViewOps {
        fun getLandLordIssueConnectServerError()
        fun getLandLordIssueWaitingConnectServer()
        fun getLandLordIssueFinish()
        fun getLandLordIssueError()
    }

    interface RequiredPresenterOps {
        fun getLandLordIssueConnectServerError()
        fun getLandLordIssueFinish()
        fun getLandLordIssueError()
    }
}
