/*
 * Sends a LandLordIssueRequest with headers through a LandLordIssueModel that receives this
 * presenter, blocking resubmission while one is pending. The outcome reaches the view as a bare
 * finish, error or connection-error call with no data or code.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordIssueInterface
import com.fennolio.citizen.middle.model.LandLordIssueModel
import com.fennolio.citizen.services.request.LandLordIssueRequest

class LandLordIssuePresenter(var mView: LandLordIssueInterface.RequiredViewOps) : LandLordIssueInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordIssueModel? = null


    init {
        this.mModel = LandLordIssueModel(this)
    }

    fun getLandLordIssueRequest(headers: Map<String, String>, issueRequest: LandLordIssueRequest) {

        // Repeat submissions made while one is pending return here, so the model never gets two
        // overlapping sends from this presenter.
        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordIssueWaitingConnectServer()
        mModel?.getLandLordIssueRequest(headers, issueRequest)

    }


    override fun getLandLordIssueConnectServerError() {
        mPreventLoading = false
        mView.getLandLordIssueConnectServerError()
    }

    override fun getLandLordIssueError() {
        mPreventLoading = false
        mView.getLandLordIssueError()
    }

    override fun getLandLordIssueFinish() {
        mPreventLoading = false
        mView.getLandLordIssueFinish()
    }


}
