/*
 * Fetches a LandLordIssueDetailResult for one id through a LandLordIssueDetailModel built around
 * this presenter. The view is told it is waiting before the model call. While a fetch is pending,
 * later calls return early until a finish, error or connection-error callback clears the flag.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordIssueDetailInterface
import com.fennolio.citizen.middle.model.LandLordIssueDetailModel
import com.fennolio.citizen.services.result.LandLordIssueDetailResult

class LandLordIssueDetailPresenter(var mView: LandLordIssueDetailInterface.RequiredViewOps) : LandLordIssueDetailInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordIssueDetailModel? = null


    init {
        this.mModel = LandLordIssueDetailModel(this)
    }

    fun getLandLordIssueDetailRequest(headers: Map<String, String>, id: String?) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordIssueDetailWaitingConnectServer()
        mModel?.getLandLordIssueDetailRequest(headers, id)

    }


    override fun getLandLordIssueDetailConnectServerError() {
        mPreventLoading = false
        mView.getLandLordIssueDetailConnectServerError()
    }

    /**
     * The code is nullable and forwarded as is, so the view must handle an error that has no
     * status code.
     */
    override fun getLandLordIssueDetailError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordIssueDetailError(code)
    }

    override fun getLandLordIssueDetailFinish(value: LandLordIssueDetailResult?) {
        mPreventLoading = false
        mView.getLandLordIssueDetailFinish(value)
    }


}
