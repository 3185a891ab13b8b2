/*
 * Fetches one bill through a LandLordBillModel constructed with this presenter, dropping repeat
 * calls while a fetch is pending. Its error callback carries no status code to pass on to the
 * view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordBillInterface
import com.fennolio.citizen.middle.model.LandLordBillModel
import com.fennolio.citizen.services.result.LandLordBillResult

class LandLordBillPresenter(var mView: LandLordBillInterface.RequiredViewOps) : LandLordBillInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordBillModel? = null


    init {
        this.mModel = LandLordBillModel(this)
    }

    fun getBillRequest(header: Map<String, String>, id: String?) {

        // A second call made before a finish, error or connection error arrives returns here
        // without notifying the view, so its header and id are discarded rather than queued.
        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getBillWaitingConnectServer()
        mModel?.getBillRequest(header, id)

    }


    override fun getBillFinish(value: LandLordBillResult?) {
        mPreventLoading = false
        mView.getBillFinish(value)
    }

    override fun getBillError() {
        mPreventLoading = false
        mView.getBillError()
    }

    override fun getBillConnectServerError() {
        mPreventLoading = false
        mView.getBillConnectServerError()
    }

}
