/*
 * Loads the wards of a district through WardsModel and hands the list to the view. getWardsRequest
 * is dropped while a load is pending. Otherwise it flags the presenter busy, shows a waiting state
 * and calls the model, and each of the three callbacks clears the flag before telling the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.WardsInterface
import com.fennolio.citizen.middle.model.WardsModel
import com.fennolio.citizen.services.result.WardResult

class WardsPresenter(mView: WardsInterface.RequiredViewOps) : WardsInterface.RequiredPresenterOps {
    var mView: WardsInterface.RequiredViewOps = mView
    private var mModel: WardsModel? = null
    private var mPreventLoading = false

    init {
        mModel = WardsModel(this)
    }

    fun getWardsRequest(district: String) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getWardsWaitingConnectServer()
        mModel?.getWardsRequest(district)
    }

    override fun getWardsFinish(value: List<WardResult>?) {
        mPreventLoading = false
        mView.getWardsFinish(value)
    }

    override fun getWardsError(code: Int?) {
        mPreventLoading = false
        mView.getWardsError(code)
    }

    override fun getWardsConnectServerError() {
        mPreventLoading = false
        mView.getWardsConnectServerError()
    }
}
