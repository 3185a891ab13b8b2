/*
 * Loads a LandLordReceiptResult for one id through a LandLordReceiptModel that is given this
 * presenter, with a single-request gate. Errors reach the view without a status code, and every
 * callback reopens the gate before forwarding.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordReceiptInterface
import com.fennolio.citizen.middle.model.LandLordReceiptModel
import com.fennolio.citizen.services.result.LandLordReceiptResult

class LandLordReceiptPresenter(var mView: LandLordReceiptInterface.RequiredViewOps) : LandLordReceiptInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordReceiptModel? = null


    init {
        this.mModel = LandLordReceiptModel(this)
    }

    /**
     * If a fetch is pending this returns without any view call, so the view only gets a waiting
     * signal for requests actually handed to the model.
     */
    fun getLandLordReceiptRequest(header: Map<String, String>, id: String?) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordReceiptWaitingConnectServer()
        mModel?.getLandLordReceiptRequest(header, id)

    }


    override fun getLandLordReceiptFinish(value: LandLordReceiptResult?) {
        mPreventLoading = false
        mView.getLandLordReceiptFinish(value)
    }

    override fun getLandLordReceiptError() {
        mPreventLoading = false
        mView.getLandLordReceiptError()
    }

    override fun getLandLordReceiptConnectServerError() {
        mPreventLoading = false
        mView.getLandLordReceiptConnectServerError()
    }

}
