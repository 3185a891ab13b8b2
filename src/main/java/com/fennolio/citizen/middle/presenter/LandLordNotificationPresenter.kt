/*
 * Fetches a LandLordNotificationResult for an id through a LandLordNotificationModel constructed
 * with this presenter. A request first puts the view into its waiting state. The flag then turns
 * later requests into no-ops until the finish, error-code or connection-error callback resets it
 * and forwards to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.LandLordNotificationInterface
import com.fennolio.citizen.middle.model.LandLordNotificationModel
import com.fennolio.citizen.services.result.LandLordNotificationResult

class LandLordNotificationPresenter(var mView: LandLordNotificationInterface.RequiredViewOps) : LandLordNotificationInterface.RequiredPresenterOps {

    private var mPreventLoading: Boolean = false
    private var mModel: LandLordNotificationModel? = null


    init {
        this.mModel = LandLordNotificationModel(this)
    }

    fun getLandLordNotificationRequest(header: Map<String, String>, id: String?) {

        if (mPreventLoading)
            return

        mPreventLoading = true
        mView.getLandLordNotificationWaitingConnectServer()
        mModel?.getLandLordNotificationRequest(header, id)

    }


    override fun getLandLordNotificationFinish(value: LandLordNotificationResult?) {
        mPreventLoading = false
        mView.getLandLordNotificationFinish(value)
    }

    override fun getLandLordNotificationError(code: Int?) {
        mPreventLoading = false
        mView.getLandLordNotificationError(code)
    }

    /**
     * The flag must be lowered here too; without it, a failed connection would leave all later
     * requests ignored.
     */
    override fun getLandLordNotificationConnectServerError() {
        mPreventLoading = false
        mView.getLandLordNotificationConnectServerError()
    }

}
