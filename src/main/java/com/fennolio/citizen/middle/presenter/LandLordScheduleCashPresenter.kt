/*
 * Sends a ScheduleCashRequest body through LandLordScheduleCashModel and reports back to the view,
 * allowing one submission at a time. The finish callback carries no result, so the view only
 * learns whether the call succeeded, failed with a code or could not reach the server.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordScheduleCashInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.LandLordScheduleCashInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.LandLordScheduleCashModel
import com.fennolio.citizen.services.request.ScheduleCashRequest

class LandLordScheduleCashPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {

    private var mModel: LandLordScheduleCashModel? = null
    /**
     * Set before the model is called, so a callback that arrives at any point, even synchronously,
     * resets it to false.
     */
    private var mPreventLoading = false

    override fun getLandLordScheduleCashFinish() {
        mPreventLoading = false
        mView.getLandLordScheduleCashFinish()
    }

    override fun getLandLordScheduleCashError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordScheduleCashError(code)
    }

    override fun getLandLordScheduleCashConnectServerError() {
        mPreventLoading = false
        mView.getLandLordScheduleCashConnectServerError()
    }

    fun getLandLordScheduleCashRequest(header: Map<String, String>,
                                       scheduleCashRequest: ScheduleCashRequest) {
        // Repeated calls while a submission is pending are dropped here, so the same schedule is
        // not sent twice.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getLandLordScheduleCashWaitingConnectServer()
        mModel?.getLandLordScheduleCashRequest(header, scheduleCashRequest)
    }

    init {
        mModel = LandLordScheduleCashModel(this)
    }
}
