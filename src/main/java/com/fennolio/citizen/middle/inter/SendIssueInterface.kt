/*
 * Callbacks for sending an issue. Finish and error pass no data, and only the view has a waiting
 * callback.
 */
package com.fennolio.citizen.middle.inter

interface SendIssueInterface {

    interface RequiredViewOps {
        fun getSendIssueConnectServerError()
        fun getSendIssueWaitingConnectServer()
        fun getSendIssueFinish()
        fun getSendIssueError()
    }

    interface RequiredPresenterOps {
        fun getSendIssueConnectServerError()
        fun getSendIssueFinish()
        fun getSendIssueError()
    }
}
