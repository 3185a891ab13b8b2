/*
 * Forwards the submission of a PoliceIssueRequest from the view to PoliceIssueModel and echoes its
 * outcome, with no payload, back to the view. Requests that arrive while one is pending are
 * ignored.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.PoliceIssueInterface
import com.fennolio.citizen.middle.model.PoliceIssueModel
import com.fennolio.citizen.services.request.PoliceIssueRequest

class PoliceIssuePresenter (var mView: PoliceIssueInterface.RequiredViewOps): PoliceIssueInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: PoliceIssueModel? = PoliceIssueModel(this)


    fun getPoliceIssueRequest(headers: Map<String, String>, issueRequest: PoliceIssueRequest) {

        if (mPreventLoading) return

        // Set before the waiting notice, so a repeated tap hits the early return; only the three
        // callbacks below reset it.
        mPreventLoading = true

        mView.getPoliceIssueWaitingConnectServer()

        mModel?.getPoliceIssueRequest(headers, issueRequest)
    }

    override fun getPoliceIssueConnectServerError() {

        mPreventLoading = false
        mView.getPoliceIssueConnectServerError()
    }

    override fun getPoliceIssueError() {

        mPreventLoading = false
        mView.getPoliceIssueError()
    }

    override fun getPoliceIssueFinish() {

        mPreventLoading = false
        mView.getPoliceIssueFinish()
    }
}
