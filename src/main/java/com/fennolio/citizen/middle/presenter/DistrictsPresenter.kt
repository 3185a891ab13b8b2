/*
 * Loads the districts of a given city. getDistrictsRequest runs at most one load at a time, shows
 * the view's waiting state and delegates to DistrictsModel. The model's three callbacks each free
 * the busy flag and pass data, an error code or a connection failure to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.DistrictsInterface
import com.fennolio.citizen.middle.model.DistrictsModel
import com.fennolio.citizen.services.result.DistrictResult

/**
 * Description: The presenter for districts
 */
class DistrictsPresenter(var mView: DistrictsInterface.RequiredViewOps) : DistrictsInterface.RequiredPresenterOps{

    private var mModel: DistrictsModel? = null
    private var mPreventLoading = false

    init {
        // The model receives this presenter as its callback target. Because mModel is assigned
        // only here, the safe call in getDistrictsRequest always finds it set.
        mModel = DistrictsModel(this)
    }

    fun getDistrictsRequest(city: String) {
        if(mPreventLoading) return
        mPreventLoading = true
        mView.getDistrictsWaitingConnectServer()
        mModel?.getDistrictsRequest(city)
    }

    override fun getDistrictsFinish(value: List<DistrictResult>?) {
        mPreventLoading=false
        mView.getDistrictsFinish(value)
    }

    override fun getDistrictsError(code: Int?) {
        mPreventLoading=false
        mView.getDistrictsError(code)
    }

    override fun getDistrictsConnectServerError() {
        mPreventLoading=false
        mView.getDistrictsConnectServerError()
    }
}
