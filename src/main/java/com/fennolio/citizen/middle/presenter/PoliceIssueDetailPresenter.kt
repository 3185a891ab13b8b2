/*
 * Passes a police-issue detail fetch from the view to PoliceIssueDetailModel, which is built with
 * this presenter as its callback target. The connection-error, error-code or result callback is
 * then forwarded back to the view. A busy flag blocks repeat fetches until one of those callbacks
 * runs.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.PoliceIssueDetailInterface
import com.fennolio.citizen.middle.model.PoliceIssueDetailModel
import com.fennolio.citizen.services.result.PoliceIssueDetailResult

class PoliceIssueDetailPresenter (var mView: PoliceIssueDetailInterface.RequiredViewOps): PoliceIssueDetailInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: PoliceIssueDetailModel? = PoliceIssueDetailModel(this)


    fun getPoliceIssueDetailRequest(headers: Map<String, String>, id: String?) {

        if (mPreventLoading) return

        mPreventLoading = true

        mView.getPoliceIssueDetailWaitingConnectServer()

        mModel?.getPoliceIssueDetailRequest(headers, id)
    }

    override fun getPoliceIssueDetailConnectServerError() {

        // Clearing the flag before notifying the view lets the view start a fresh fetch from
        // inside its own handler.
        mPreventLoading = false
        mView.getPoliceIssueDetailConnectServerError()
    }

    override fun getPoliceIssueDetailError(code: Int?) {

        mPreventLoading = false
        mView.getPoliceIssueDetailError(code)
    }

    override fun getPoliceIssueDetailFinish(value: PoliceIssueDetailResult?) {

        mPreventLoading = false
        mView.getPoliceIssueDetailFinish(value)
    }
}
