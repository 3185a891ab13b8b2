/*
 * Runs the same request cycle for landlord rooms. getLandLordRoomsRequest marks the presenter
 * busy, shows the waiting state and calls LandLordRoomsModel. The model's callbacks clear the busy
 * mark and pass a result, an error code or a connection failure to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordRoomsInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.LandLordRoomsInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.LandLordRoomsModel
import com.fennolio.citizen.services.result.LandLordRoomsResult

class LandLordRoomsPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {

    private var mModel: LandLordRoomsModel? = null
    private var mPreventLoading = false
    override fun getLandLordRoomsFinish(value: LandLordRoomsResult?) {
        mPreventLoading = false
        mView.getLandLordRoomsFinish(value)
    }

    override fun getLandLordRoomsError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordRoomsError(code)
    }

    override fun getLandLordRoomsConnectServerError() {
        mPreventLoading = false
        mView.getLandLordRoomsConnectServerError()
    }

    fun getLandLordRoomsRequest(header: Map<String, String>, id: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getLandLordRoomsWaitingConnectServer()
        mModel?.getLandLordRoomsRequest(header, id)
    }

    /**
     * This block runs after the property initializers above it. If it were moved before mModel's
     * declaration, the "= null" initializer would run afterwards and erase the model.
     */
    init {
        mModel = LandLordRoomsModel(this)
    }
}
