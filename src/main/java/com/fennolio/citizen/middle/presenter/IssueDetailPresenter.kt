/*
 * Drives one issue-detail fetch at a time between a view and an IssueDetailModel built with this
 * presenter. A request shows the waiting state and hands the headers and id to the model. Each of
 * the three overridden callbacks reopens the gate and forwards the outcome to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.IssueDetailInterface
import com.fennolio.citizen.middle.model.IssueDetailModel
import com.fennolio.citizen.services.result.IssueDetailResult

class IssueDetailPresenter(var mView: IssueDetailInterface.RequiredViewOps) : IssueDetailInterface.RequiredPresenterOps {


    /**
     * Set while a fetch is outstanding, and stays true until one of the three callbacks runs.
     */
    private var mPreventLoading: Boolean = false
    private var mModel: IssueDetailModel? = null


    init {
        this.mModel = IssueDetailModel(this)
    }

    fun getIssueDetailRequest(headers: Map<String, String>, id: String?) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getIssueDetailWaitingConnectServer()
        mModel?.getIssueDetailRequest(headers, id)

    }


    override fun getIssueDetailConnectServerError() {
        mPreventLoading = false
        mView.getIssueDetailConnectServerError()
    }

    override fun getIssueDetailError(code: Int?) {
        mPreventLoading = false
        mView.getIssueDetailError(code)
    }

    override fun getIssueDetailFinish(value: IssueDetailResult?) {
        mPreventLoading = false
        mView.getIssueDetailFinish(value)
    }


}
