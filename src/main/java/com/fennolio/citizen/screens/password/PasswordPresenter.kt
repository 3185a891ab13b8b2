/*
 * Passes login requests from the view to PasswordModel and relays each model outcome unchanged to
 * the view. The model is created with this presenter as its callback target.
 */
package com.fennolio.citizen.screens.password

import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult

class PasswordPresenter(var mView: PasswordInterface.RequiredViewOps) : PasswordInterface.RequiredPresenterOps {

    private val mModel: PasswordModel = PasswordModel(this)

    fun getLoginPassword(value: SignInRequest) {
        // The view hears about waiting before the request is sent, so it can show progress before
        // any callback arrives.
        mView.waitingConnectServer()
        mModel.getLoginPasswordRequest(value)
    }

    override fun getLoginFinish(value: LoginSuccessResult) {
        mView.getLoginFinish(value)
    }

    override fun getLoginError(code: Int?) {
        mView.getLoginError(code)
    }

    override fun connectServerError() {
        mView.connectServerError()
    }
}
