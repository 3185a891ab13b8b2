/*
 * Sends a LoginPhoneRequest to CheckPhoneNumberModel to check a phone number, telling the view to
 * wait first. It then passes a LoginPhoneResult, an error code or a connect-server error to the
 * view. Only one check runs at a time.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.CheckPhoneNumberInterface
import com.fennolio.citizen.middle.model.CheckPhoneNumberModel
import com.fennolio.citizen.services.request.LoginPhoneRequest
import com.fennolio.citizen.services.result.LoginPhoneResult

class CheckPhoneNumberPresenter(mView: CheckPhoneNumberInterface.RequiredViewOps) :CheckPhoneNumberInterface.RequiredPresenterOps{

    var mView: CheckPhoneNumberInterface.RequiredViewOps = mView
    private var mModel: CheckPhoneNumberModel? = CheckPhoneNumberModel(this)
    /**
     * Set while a check is pending; every callback clears it before calling the view.
     */
    private var mPreventLoading:Boolean = false

    /**
     * The whole request object goes to the model; this presenter reads none of its fields.
     */
    fun getCheckPhoneNumberRequest(value: LoginPhoneRequest) {
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        mView.getCheckPhoneNumberWaitingConnectServer()
        mModel?.getCheckPhoneNumberRequest(value)
    }

    /**
     * Unlike the other presenters' results, this one is non-nullable, so the view always receives
     * a LoginPhoneResult here.
     */
    override fun getCheckPhoneNumberFinish(value: LoginPhoneResult) {
        mPreventLoading = false
        mView.getCheckPhoneNumberFinish(value)
    }

    /**
     * code may be null; it is passed on unchanged.
     */
    override fun getCheckPhoneNumberError(code: Int?) {
        mPreventLoading = false
        mView.getCheckPhoneNumberError(code)

    }

    override fun getCheckPhoneNumberConnectServerError() {
        mPreventLoading = false
        mView.getCheckPhoneNumberConnectServerError()

    }
}
