/*
 * Runs one social network request at a time through SocialNetworkModel and passes the outcome to
 * the view. The request method raises a busy flag and shows a waiting state before calling the
 * model. Each of the three callbacks clears the flag before forwarding to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.SocialNetworkInterface
import com.fennolio.citizen.middle.model.SocialNetworkModel
import com.fennolio.citizen.services.request.SocialNetworkRequest

class SocialNetworkPresenter(mView: SocialNetworkInterface.RequiredViewOps) : SocialNetworkInterface.RequiredPresenterOps {
    var mView: SocialNetworkInterface.RequiredViewOps = mView
    private var mModel: SocialNetworkModel? = null
    /**
     * While this is true, new requests are dropped. Only a model callback sets it back to false.
     */
    private var mPreventLoading = false

    init {
        mModel = SocialNetworkModel(this)
    }

    fun socialNetworkRequest(header: Map<String, String>, userId: String?, socialNetworkRequest: SocialNetworkRequest) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getSocialNetworkWaitingConnectServer()
        mModel?.socialNetworkRequest(header, userId, socialNetworkRequest)
    }

    override fun getSocialNetworkServerError() {
        mPreventLoading = false
        mView.getSocialNetworkServerError()
    }

    override fun getSocialNetworkError() {
        mPreventLoading = false
        mView.getSocialNetworkError()
    }

    override fun getSocialNetworkFinish() {
        mPreventLoading = false
        mView.getSocialNetworkFinish()
    }
}
