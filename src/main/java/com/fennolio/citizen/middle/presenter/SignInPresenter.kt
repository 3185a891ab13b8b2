/*
 * Starts sign-in by passing a SignInRequest to SignInModel and forwards a LoginSuccessResult, an
 * error code or a connection error to the view. Unlike the other presenters here, it takes no
 * header map.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.SignInInterface
import com.fennolio.citizen.middle.model.SignInModel
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult

class SignInPresenter (var mView: SignInInterface.RequiredViewOps): SignInInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: SignInModel? = SignInModel(this)


    fun getSignInRequest(value: SignInRequest) {

        if (mPreventLoading) return

        mPreventLoading = true

        mView.getSignInWaitingConnectServer()

        mModel?.getSignInRequest(value)
    }

    /**
     * The result here is non-null, so the view always receives a LoginSuccessResult rather than a
     * nullable one.
     */
    override fun getSignInFinish(value: LoginSuccessResult) {

        mPreventLoading = false
        mView.getSignInFinish(value)
    }

    override fun getSignInError(code: Int?) {

        mPreventLoading = false
        mView.getSignInError(code)
    }

    override fun getSignInConnectServerError() {

        mPreventLoading = false
        mView.getSignInConnectServerError()
    }
}
