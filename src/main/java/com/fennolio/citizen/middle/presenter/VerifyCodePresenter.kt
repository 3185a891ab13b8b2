/*
 * Submits a verification code through VerifyCodeModel and relays the answer to the view, with only
 * one submission in flight. The request sets the busy flag and shows a waiting state before
 * calling the model. The finish, error and connect-server-error callbacks each clear the flag
 * first, so the view can start a new request from inside its own callback.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.VerifyCodeInterface
import com.fennolio.citizen.middle.model.VerifyCodeModel
import com.fennolio.citizen.services.request.VerifyCodeRequest
import com.fennolio.citizen.services.result.VerifyCodeResult

class VerifyCodePresenter(mView: VerifyCodeInterface.RequiredViewOps) : VerifyCodeInterface.RequiredPresenterOps {
    var mView: VerifyCodeInterface.RequiredViewOps = mView
    private var mModel: VerifyCodeModel? = null
    private var mPreventLoading = false

    init {
        mModel = VerifyCodeModel(this)
    }

    fun getVerifyCodeRequest(verifyCodeRequest: VerifyCodeRequest) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getVerifyCodeWaitingConnectServer()
        mModel?.getVerifyCodeRequest(verifyCodeRequest)
    }

    override fun getVerifyCodeFinish(result: VerifyCodeResult?) {
        mPreventLoading = false
        mView.getVerifyCodeFinish(result)
    }

    /**
     * The code is nullable and is passed through unchanged.
     */
    override fun getVerifyCodeError(code: Int?) {
        mPreventLoading = false
        mView.getVerifyCodeError(code)
    }

    override fun getVerifyCodeConnectServerError() {
        mPreventLoading = false
        mView.getVerifyCodeConnectServerError()
    }
}
