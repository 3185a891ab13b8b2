/*
 * Handles fetching a fee notification by id. The request sets a busy flag, calls the view's
 * generically named waiting hook and passes the headers and id to FeeNotificationModel. Finish,
 * error and connection-error callbacks each reset the flag and forward the outcome to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.FeeNotificationInterface
import com.fennolio.citizen.middle.model.FeeNotificationModel
import com.fennolio.citizen.services.result.FeeNotificationResult

/**
 * Description: The presenter for Fee Notification
 */
class FeeNotificationPresenter (var mView: FeeNotificationInterface.RequiredViewOps) : FeeNotificationInterface.RequiredPresenterOps {

    private var mModel: FeeNotificationModel? = null
    private var mPreventLoading = false

    init {
        mModel = FeeNotificationModel(this)
    }

    fun getFeeNotificationRequest(header:Map<String,String>,id: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        // The waiting and connection-error hooks carry no FeeNotification prefix, unlike the
        // finish and error hooks.
        mView.getWaitingConnectServer()
        mModel?.getFeeNotificationRequest(header,id)
    }

    override fun getFeeNotificationFinish(value: FeeNotificationResult?) {
        mPreventLoading=false
        mView.getFeeNotificationFinish(value)
    }

    override fun getFeeNotificationError(code: Int?) {
        mPreventLoading=false
        mView.getFeeNotificationError(code)
    }

    override fun getConnectServerError() {
        mPreventLoading=false
        mView.getConnectServerError()
    }
}
