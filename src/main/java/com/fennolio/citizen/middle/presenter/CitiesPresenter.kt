/*
 * Runs the cities request cycle. getCitiesRequest marks a load as busy, shows the view's waiting
 * state and asks CitiesModel to fetch. The model replies through one of three callbacks, and each
 * one clears the busy flag and forwards the result to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.CitiesInterface
import com.fennolio.citizen.middle.model.CitiesModel
import com.fennolio.citizen.services.result.CityResult

/**
 * Description: The presenter for cities
 */
class CitiesPresenter(var mView: CitiesInterface.RequiredViewOps) : CitiesInterface.RequiredPresenterOps{

    private var mModel: CitiesModel? = null
    /**
     * Stays true from a request until its callback. A second getCitiesRequest made in that time
     * returns without reaching the view or the model.
     */
    private var mPreventLoading = false

    init {
        mModel = CitiesModel(this)
    }

    fun getCitiesRequest(){
        if(mPreventLoading) return
        mPreventLoading = true
        mView.getCitiesWaitingConnectServer()
        mModel?.getCitiesRequest()
    }

    override fun getCitiesFinish(value: List<CityResult>?) {
        mPreventLoading=false
        mView.getCitiesFinish(value)
    }

    override fun getCitiesError(code: Int?) {
        mPreventLoading=false
        mView.getCitiesError(code)
    }

    override fun getCitiesConnectServerError() {
        mPreventLoading=false
        mView.getCitiesConnectServerError()
    }
}
