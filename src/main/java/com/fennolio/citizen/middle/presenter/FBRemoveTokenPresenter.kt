/*
 * Asks FBRemoveTokenModel to remove a token, using headers and an FBRemoveRequest. One removal can
 * be pending at a time. The model's finish, error and connection-error callbacks carry no payload;
 * each clears the busy flag and tells the view only which of the three outcomes occurred.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.FBRemoveTokenInterface
import com.fennolio.citizen.middle.model.FBRemoveTokenModel
import com.fennolio.citizen.services.request.FBRemoveRequest

/**
 * Description: The presenter for removeToken
 */
class FBRemoveTokenPresenter(var mView: FBRemoveTokenInterface.RequiredViewOps) : FBRemoveTokenInterface.RequiredPresenterOps {

    private var mModel: FBRemoveTokenModel? = null
    private var mPreventLoading = false

    init {
        mModel = FBRemoveTokenModel(this)
    }

    fun getRemoveTokenRequest(headers: Map<String,String>, value: FBRemoveRequest){
        if(mPreventLoading) return
        mPreventLoading = true
        mView.getRemoveTokenWaitingConnectServer()
        // The model's entry point is named removeTokenRequest, while this presenter exposes it as
        // getRemoveTokenRequest.
        mModel?.removeTokenRequest(headers,value)
    }

    override fun getRemoveTokenFinish() {
        mPreventLoading=false
        mView.getRemoveTokenFinish()
    }

    override fun getRemoveTokenError() {
        mPreventLoading=false
        mView.getRemoveTokenError()
    }

    override fun getRemoveTokenConnectServerError() {
        mPreventLoading=false
        mView.getRemoveTokenConnectServerError()
    }
}
