/*
 * Loads a LandLordHousesResult using only request headers, through a LandLordHousesModel given
 * this presenter. A boolean gate keeps one load in flight. Each of the three result callbacks
 * lowers the gate and relays to the matching view method.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordHousesInterface
import com.fennolio.citizen.middle.model.LandLordHousesModel
import com.fennolio.citizen.services.result.LandLordHousesResult

class LandLordHousesPresenter(var mView: LandLordHousesInterface.RequiredViewOps) : LandLordHousesInterface.RequiredPresenterOps {

    /**
     * If no callback ever arrives, this stays true and every later load request is silently
     * ignored.
     */
    private var mPreventLoading: Boolean = false
    private var mModel: LandLordHousesModel? = null


    init {
        this.mModel = LandLordHousesModel(this)
    }

    fun getLandLordHousesRequest(header: Map<String, String>) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordHousesWaitingConnectServer()
        mModel?.getLandLordHousesRequest(header)
    }


    override fun getLandLordHousesFinish(value: LandLordHousesResult?) {
        mPreventLoading = false
        mView.getLandLordHousesFinish(value)
    }

    override fun getLandLordHousesError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordHousesError(code)
    }

    override fun getLandLordHousesConnectServerError() {
        mPreventLoading = false
        mView.getLandLordHousesConnectServerError()
    }

}
