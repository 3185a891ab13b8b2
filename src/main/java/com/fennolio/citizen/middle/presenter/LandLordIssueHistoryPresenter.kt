/*
 * Queries issue history by house, month, issue code and page through a LandLordIssueHistoryModel
 * holding this presenter, and delivers finish results as IssueHistoryResult. One query runs at a
 * time, guarded by a flag that each of the three callbacks resets.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordIssueHistoryInterface
import com.fennolio.citizen.middle.model.LandLordIssueHistoryModel
import com.fennolio.citizen.services.result.IssueHistoryResult

class LandLordIssueHistoryPresenter(var mView: LandLordIssueHistoryInterface.RequiredViewOps) : LandLordIssueHistoryInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordIssueHistoryModel? = null


    init {
        this.mModel = LandLordIssueHistoryModel(this)
    }

    /**
     * The presenter tracks no page number, so the caller supplies each page. The model receives it
     * and the other nullable filters unchanged, in this order.
     */
    fun getLandLordIssueHistoryRequest(header: Map<String, String>, houseId: String?, month: String?, codeIssue: String?, page: String?) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordIssueHistoryWaitingConnectServer()
        mModel?.getLandLordIssueHistoryRequest(header, houseId, month, codeIssue, page)
    }


    override fun getLandLordIssueHistoryFinish(value: IssueHistoryResult?) {
        mPreventLoading = false
        mView.getLandLordIssueHistoryFinish(value)
    }

    override fun getLandLordIssueHistoryError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordIssueHistoryError(code)
    }

    override
    fun getLandLordIssueHistoryConnectServerError() {
        mPreventLoading = false
        mView.getLandLordIssueHistoryConnectServerError()
    }

}
