/*
 * Submits an IssueRequest through SendIssueModel and relays one of three payload-free outcomes
 * (connection error, error or finish) to the view. Submissions made while one is pending are
 * discarded.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.SendIssueInterface
import com.fennolio.citizen.middle.model.SendIssueModel
import com.fennolio.citizen.services.request.IssueRequest

class SendIssuePresenter (var mView: SendIssueInterface.RequiredViewOps): SendIssueInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: SendIssueModel? = SendIssueModel(this)


    fun sendIssueRequest(headers: Map<String, String>, issueRequest: IssueRequest) {

        if (mPreventLoading) return

        mPreventLoading = true

        mView.getSendIssueWaitingConnectServer()

        mModel?.sendIssueRequest(headers, issueRequest)
    }

    override fun getSendIssueConnectServerError() {

        // Every outcome resets the flag, so after a failure the same issue can be submitted again.
        mPreventLoading = false
        mView.getSendIssueConnectServerError()
    }

    override fun getSendIssueError() {

        mPreventLoading = false
        mView.getSendIssueError()
    }

    override fun getSendIssueFinish() {

        mPreventLoading = false
        mView.getSendIssueFinish()
    }
}
