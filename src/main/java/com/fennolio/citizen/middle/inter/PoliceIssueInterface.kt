/*
 * Callbacks for submitting a police issue. Finish and error take no arguments, and the view adds a
 * waiting callback.
 */
package com.fennolio.citizen.middle.inter

interface PoliceIssueInterface {

    interface RequiredViewOps {
        fun getPoliceIssueConnectServerError()
        fun getPoliceIssueWaitingConnectServer()
        fun getPoliceIssueFinish()
        fun getPoliceIssueError()
    }

    interface RequiredPresenterOps {
        fun getPoliceIssueConnectServerError()
        fun getPoliceIssueFinish()
        fun getPoliceIssueError()
    }
}
