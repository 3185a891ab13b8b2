/*
 * Submits an edited cash schedule for the given id through a LandLordEditScheduleCashModel that
 * holds this presenter. A flag blocks overlapping submissions. Success carries no payload, so the
 * view's finish callback only signals completion, while errors pass an optional code.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordEditScheduleCashInterface
import com.fennolio.citizen.middle.model.LandLordEditScheduleCashModel
import com.fennolio.citizen.services.request.EditScheduleCashRequest

class LandLordEditScheduleCashPresenter(var mView: LandLordEditScheduleCashInterface.RequiredViewOps) : LandLordEditScheduleCashInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordEditScheduleCashModel? = null


    init {
        this.mModel = LandLordEditScheduleCashModel(this)
    }

    /**
     * The request object is passed to the model unchanged, and the id may be null; neither is
     * checked here.
     */
    fun getLandLordEditScheduleCashRequest(header: Map<String, String>, id: String?, editScheduleCashRequest: EditScheduleCashRequest) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordEditScheduleCashWaitingConnectServer()
        mModel?.getLandLordEditScheduleCashRequest(header, id, editScheduleCashRequest)

    }


    override fun getLandLordEditScheduleCashConnectServerError() {
        mPreventLoading = false
        mView.getLandLordEditScheduleCashConnectServerError()
    }

    override fun getLandLordEditScheduleCashError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordEditScheduleCashError(code)
    }

    /**
     * The gate is cleared before the view is notified, so the view may start another submission
     * from inside its finish handler.
     */
    override fun getLandLordEditScheduleCashFinish() {
        mPreventLoading = false
        mView.getLandLordEditScheduleCashFinish()
    }

}
