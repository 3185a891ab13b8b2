/*
 * Submits a NewsFeedReadRequest through NewsFeedReadModel and passes the outcome to the view.
 * mPreventLoading blocks overlapping submissions, and a success carries no payload.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.NewsFeedReadInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.NewsFeedReadInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.NewsFeedReadModel
import com.fennolio.citizen.services.request.NewsFeedReadRequest

class NewsFeedReadPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {

    private var mModel: NewsFeedReadModel? = null
    private var mPreventLoading = false

    /**
     * Each of the three callbacks clears the busy flag before notifying the view. Because of this
     * order, a view that sends a new request from inside its handler is not turned away.
     */
    override fun getNewsFeedReadFinish() {
        mPreventLoading = false
        mView.getNewsFeedReadFinish()
    }

    override fun getNewsFeedReadError(code: Int?) {
        mPreventLoading = false
        mView.getNewsFeedReadError(code)
    }

    override fun getNewsFeedReadConnectServerError() {
        mPreventLoading = false
        mView.getNewsFeedReadConnectServerError()
    }

    fun getNewsFeedReadRequest(header: Map<String, String>,
                               newsFeedReadRequest: NewsFeedReadRequest) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getNewsFeedReadWaitingConnectServer()
        mModel?.getNewsFeedReadRequest(header, newsFeedReadRequest)
    }

    /**
     * Passes this presenter to the model as its callback target.
     */
    init {
        mModel = NewsFeedReadModel(this)
    }
}
