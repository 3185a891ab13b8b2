/*
 * Requests an office's debt history by id from OfficeDebtHistoryModel and relays the nullable
 * result, an error code or a server failure to the view. mPreventLoading keeps a second request
 * from starting before the first one answers.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.OfficeDebtHistoryInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.OfficeDebtHistoryInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.OfficeDebtHistoryModel
import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

class OfficeDebtHistoryPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {
    private var mModel: OfficeDebtHistoryModel? = null
    private var mPreventLoading = false

    override fun getOfficeDebtHistoryFinish(result: OfficeDebtHistoryResult?) {
        mPreventLoading = false
        mView.getOfficeDebtHistoryFinish(result)
    }

    override fun getOfficeDebtHistoryError(code: Int?) {
        mPreventLoading = false
        mView.getOfficeDebtHistoryError(code)
    }

    /**
     * Reports a failure to reach the server, and like the other two callbacks it ends the pending
     * request.
     */
    override fun getOfficeDebtHistoryServerError() {
        mPreventLoading = false
        mView.getOfficeDebtHistoryServerError()
    }

    fun getOfficeDebtHistoryRequest(header: Map<String, String>, id: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        // The view is told to show its waiting state before the model call, so a callback that
        // returns at once still arrives after that notice.
        mView.getOfficeDebtHistoryWaitingConnectServer()
        mModel?.getOfficeDebtHistoryRequest(header, id)
    }


    init {
        mModel = OfficeDebtHistoryModel(this)
    }
}
