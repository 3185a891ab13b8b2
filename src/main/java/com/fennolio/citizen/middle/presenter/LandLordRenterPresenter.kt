/*
 * Allows one landlord-renter lookup at a time between the view and LandLordRenterModel. A request
 * sets a busy flag, tells the view it is waiting and hands the header and id to the model. The
 * model later answers through one of three callbacks, which clear the flag and pass the outcome to
 * the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordRenterInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.LandLordRenterInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.LandLordRenterModel
import com.fennolio.citizen.services.result.LandLordRenterResult

class LandLordRenterPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {
    private var mModel: LandLordRenterModel? = null
    /**
     * True from the moment a request is sent until the model calls back, and only the three
     * callbacks reset it.
     */
    private var mPreventLoading = false

    override fun getLandLordRenterFinish(value: LandLordRenterResult?) {
        mPreventLoading = false
        mView.getLandLordRenterFinish(value)
    }

    override fun getLandLordRenterError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordRenterError(code)
    }

    override fun getLandLordRenterConnectServerError() {
        mPreventLoading = false
        mView.getLandLordRenterConnectServerError()
    }

    fun getLandLordRenterRequest(header: Map<String, String>, id: String?) {
        // A second call while one is in flight returns silently, and the view gets no waiting
        // notice for it.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getLandLordRenterWaitingConnectServer()
        mModel?.getLandLordRenterRequest(header, id)
    }

    init {
        mModel = LandLordRenterModel(this)
    }
}
