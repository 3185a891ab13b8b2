/*
 * Fetches notifications for an id through NotificationModel and forwards them to the view, keeping
 * at most one fetch in flight.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.NotificationInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.NotificationInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.NotificationModel
import com.fennolio.citizen.services.result.NotificationResult

class NotificationPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {
    private var mModel: NotificationModel? = null
    private var mPreventLoading = false

    /**
     * Takes a non-null NotificationResult, so the model has to deliver one on success.
     */
    override fun getNotificationFinish(value: NotificationResult) {
        mPreventLoading = false
        mView.getNotificationFinish(value)
    }

    override fun getNotificationError(code: Int?) {
        mPreventLoading = false
        mView.getNotificationError(code)
    }

    override fun getNotificationConnectServerError() {
        mPreventLoading = false
        mView.getNotificationConnectServerError()
    }

    fun getNotificationRequest(header: Map<String, String>, id: String?) {
        // The flag is cleared only by the three callbacks below, so each fetch stays blocked until
        // the model reports one of them.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getNotificationWaitingConnectServer()
        mModel?.getNotificationRequest(header, id)
    }


    init {
        mModel = NotificationModel(this)
    }
}
