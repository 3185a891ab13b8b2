/*
 * Registers a facility by passing an optional RegisterFacilityRequest and the header map to
 * RegisterFacilityModel. It then relays the RegisterFacilityResult, an error code or a
 * server-error signal to the view. The mPreventLoading flag allows one registration at a time, so
 * a double submit sends only one request.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.RegisterFacilityInterface
import com.fennolio.citizen.middle.model.RegisterFacilityModel
import com.fennolio.citizen.services.request.RegisterFacilityRequest
import com.fennolio.citizen.services.result.RegisterFacilityResult

class RegisterFacilityPresenter (var mView: RegisterFacilityInterface.RequiredViewOps) : RegisterFacilityInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false

    private var mModel: RegisterFacilityModel? = RegisterFacilityModel(this)


    fun getRegisterFacilityRequest(header: Map<String, String>, request: RegisterFacilityRequest?) {

        // For example, with two taps in quick succession, the first sets the flag and the second
        // returns here before touching the view or model.
        if (mPreventLoading) return

        mPreventLoading = true

        mView.getRegisterFacilityWaitingConnectServer()

        mModel?.getRegisterFacilityRequest(header, request)
    }

    override fun getRegisterFacilityFinish(value: RegisterFacilityResult?) {

        mPreventLoading = false
        mView.getRegisterFacilityFinish(value)
    }

    override fun getRegisterFacilityError(code: Int?) {

        mPreventLoading = false
        mView.getRegisterFacilityError(code)
    }

    override fun getRegisterFacilityServerError() {

        mPreventLoading = false
        mView.getRegisterFacilityServerError()
    }
}
