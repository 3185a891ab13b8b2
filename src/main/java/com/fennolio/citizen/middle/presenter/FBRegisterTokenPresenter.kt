/*
 * Sends a token registration request built from headers and an FBRegisterRequest through
 * FBRegisterTokenModel. A busy flag keeps a second registration from starting while one is
 * pending. The three replies carry no data or error code, and each clears the flag before
 * notifying the view of success, failure or a connection problem.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.FBRegisterTokenInterface
import com.fennolio.citizen.middle.model.FBRegisterTokenModel
import com.fennolio.citizen.services.request.FBRegisterRequest

/**
 * Description: The presenter for FBRegisterToken
 */
class FBRegisterTokenPresenter(var mView: FBRegisterTokenInterface.RequiredViewOps)  :FBRegisterTokenInterface.RequiredPresenterOps {

    private var mModel: FBRegisterTokenModel? = null
    private var mPreventLoading = false

    init {
        mModel = FBRegisterTokenModel(this)
    }

    fun getRegisterTokenRequest(headers: Map<String,String>, value: FBRegisterRequest) {
        if(mPreventLoading) return
        // The flag is raised before the waiting callback and the model call. If the model replies
        // within that call, the reset then happens after it and is not lost.
        mPreventLoading = true
        mView.getRegisterTokenWaitingConnectServer()
        mModel?.getRegisterTokenRequest(headers,value)
    }

    override fun getRegisterTokenFinish() {
        mPreventLoading=false
        mView.getRegisterTokenFinish()
    }

    override fun getRegisterTokenError() {
        mPreventLoading=false
        mView.getRegisterTokenError()
    }

    override fun getRegisterTokenConnectServerError() {
        mPreventLoading=false
        mView.getRegisterTokenConnectServerError()
    }
}
