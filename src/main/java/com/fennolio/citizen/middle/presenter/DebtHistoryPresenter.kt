/*
 * Mediates between the debt history view and DebtHistoryModel. A request sets a busy flag, shows
 * waiting and passes the headers and userId to the model. The model answers with finish, error
 * code or connection error, and each of these resets the flag so the next request can go through.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.DebtHistoryInterface
import com.fennolio.citizen.middle.model.DebtHistoryModel
import com.fennolio.citizen.services.result.DebtHistoryResult

/**
 * Description: The presenter for Debt History
 */
class DebtHistoryPresenter(var mView: DebtHistoryInterface.RequiredViewOps) : DebtHistoryInterface.RequiredPresenterOps {

    private var mModel: DebtHistoryModel? = null
    private var mPreventLoading = false

    init {
        mModel = DebtHistoryModel(this)
    }

    fun getDebtHistoryRequest(header:Map<String,String>,userId: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getDebtHistoryWaitingConnectServer()
        // userId is passed on exactly as given, including null. How a null value is handled is
        // left to DebtHistoryModel.
        mModel?.getDebtHistoryRequest(header,userId)
    }

    override fun getDebtHistoryFinish(result: DebtHistoryResult?) {
        mPreventLoading=false
        mView.getDebtHistoryFinish(result)
    }

    override fun getDebtHistoryError(code: Int?) {
        mPreventLoading=false
        mView.getDebtHistoryError(code)
    }

    override fun getDebtHistoryConnectServerError() {
        mPreventLoading=false
        mView.getDebtHistoryConnectServerError()
    }



}
