/*
 * Sends a password update through UpdateUserPasswordModel and reports the result to the view, one
 * call at a time. getUpdateUserPasswordRequest marks the presenter busy and shows a waiting state
 * before handing the SignInRequest to the model. The model answers through the finish, error or
 * connect-server-error callback, and each of these clears the busy mark and then forwards to the
 * view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.UpdateUserPasswordInterface
import com.fennolio.citizen.middle.model.UpdateUserPasswordModel
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult

class UpdateUserPasswordPresenter(mView: UpdateUserPasswordInterface.RequiredViewOps) : UpdateUserPasswordInterface.RequiredPresenterOps {
    var mView: UpdateUserPasswordInterface.RequiredViewOps = mView
    private var mModel: UpdateUserPasswordModel? = null
    private var mPreventLoading = false

    init {
        // Passes this presenter so the model can reach its three callbacks.
        mModel = UpdateUserPasswordModel(this)
    }

    fun getUpdateUserPasswordRequest(value: SignInRequest) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getUpdateUserPasswordWaitingConnectServer()
        mModel?.getUpdateUserPasswordRequest(value)
    }

    override fun getUpdateUserPasswordFinish(value: LoginSuccessResult) {
        mPreventLoading = false
        mView.getUpdateUserPasswordFinish(value)
    }

    override fun getUpdateUserPasswordError(code: Int?) {
        mPreventLoading = false
        mView.getUpdateUserPasswordError(code)
    }

    override fun getUpdateUserPasswordConnectServerError() {
        mPreventLoading = false
        mView.getUpdateUserPasswordConnectServerError()
    }
}
