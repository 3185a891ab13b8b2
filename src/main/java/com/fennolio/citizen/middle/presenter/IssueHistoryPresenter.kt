/*
 * Runs a paged, filtered issue-history query through an IssueHistoryModel that receives this
 * presenter, allowing only one query in flight. The view first gets a waiting call. It then gets
 * whichever finish, error-code or connection-error call reaches the presenter.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.IssueHistoryInterface
import com.fennolio.citizen.middle.model.IssueHistoryModel
import com.fennolio.citizen.services.result.IssueHistoryResult

class IssueHistoryPresenter(var mView: IssueHistoryInterface.RequiredViewOps) : IssueHistoryInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: IssueHistoryModel? = null


    init {
        this.mModel = IssueHistoryModel(this)
    }

    fun getIssueHistoryRequest(header: Map<String, String>, buildingId: String?, month: String?, codeIssue: String?, page: String?) {

        if (mPreventLoading)
            return

        // The flag is raised before the model is called, so a callback that fires synchronously
        // inside that call still leaves it false afterwards.
        mPreventLoading = true
        mView.getIssueHistoryWaitingConnectServer()
        mModel?.getIssueHistoryRequest(header, buildingId, month, codeIssue, page)
    }


    override fun getIssueHistoryFinish(value: IssueHistoryResult?) {
        mPreventLoading = false
        mView.getIssueHistoryFinish(value)
    }

    override fun getIssueHistoryError(code: Int?) {
        mPreventLoading = false
        mView.getIssueHistoryError(code)
    }

    override fun getIssueHistoryConnectServerError() {
        mPreventLoading = false
        mView.getIssueHistoryConnectServerError()
    }

}
