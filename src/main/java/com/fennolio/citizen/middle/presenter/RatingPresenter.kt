/*
 * Sends a nullable RatingRequest through RatingModel and forwards the RatingResult, error code or
 * server-error signal to the view. A flag keeps a second rating request from starting until the
 * first has reported back.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.RatingInterface
import com.fennolio.citizen.middle.model.RatingModel
import com.fennolio.citizen.services.request.RatingRequest
import com.fennolio.citizen.services.result.RatingResult

class RatingPresenter (var mView: RatingInterface.RequiredViewOps): RatingInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: RatingModel? = RatingModel(this)


    fun getRatingRequest(headers: Map<String, String>, request: RatingRequest?) {

        if (mPreventLoading) return

        mPreventLoading = true

        mView.getRatingWaitingConnectServer()

        mModel?.getRatingRequests(headers, request)
    }

    override fun getRatingFinish(result: RatingResult?) {

        // Reset before forwarding, so if the view's handler asks for another rating, the guard
        // above lets it through.
        mPreventLoading = false
        mView.getRatingFinish(result)
    }

    override fun getRatingError(code: Int?) {

        mPreventLoading = false
        mView.getRatingError(code)
    }

    override fun getRatingServerError() {

        mPreventLoading = false
        mView.getRatingServerError()
    }
}
