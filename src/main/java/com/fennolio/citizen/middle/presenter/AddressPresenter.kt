/*
 * Sits between an address view and AddressModel: a request shows the view a waiting state and
 * passes the id to the model. The model then answers through one of the three overrides below, and
 * each of them relays the outcome to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.AddressInterface
import com.fennolio.citizen.middle.model.AddressModel
import com.fennolio.citizen.services.result.AddressResult

class AddressPresenter(mView: AddressInterface.RequiredViewOps):AddressInterface.RequiredPresenterOps {

    var mView: AddressInterface.RequiredViewOps = mView
    /**
     * Created with this presenter as its listener, so the model's results come back through the
     * overrides below.
     */
    private var mModel:AddressModel? = AddressModel(this)
    /**
     * True from the start of a request until any callback arrives; while true, new requests are
     * dropped.
     */
    private var mPreventLoading:Boolean = false

    fun getAddressRequest(id:String?){
        // A second call made before a callback returns here without notifying the view or the
        // model.
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        mView.getAddressWaitingConnectServer()
        mModel?.getAddressRequest(id)

    }

    override fun getAddressFinish(result: AddressResult?) {
        mPreventLoading = false
        mView.getAddressFinish(result)
    }

    override fun getAddressError(code: Int?) {
        mPreventLoading = false
        mView.getAddressError(code)
    }

    override fun getAddressServerError() {
        mPreventLoading = false
        mView.getAddressServerError()
    }
}
