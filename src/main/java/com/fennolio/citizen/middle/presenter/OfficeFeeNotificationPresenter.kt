/*
 * Fetches the fee notification for an id through OfficeFeeNotificationModel and hands the outcome
 * to the view. A call to getOfficeFeeNotificationRequest marks the presenter busy and shows a
 * waiting state. Whichever of the three callbacks the model invokes clears that mark and forwards
 * its data.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.OfficeFeeNotificationInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.OfficeFeeNotificationInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.OfficeFeeNotificationModel
import com.fennolio.citizen.services.result.OfficeFeeNotificationResult

class OfficeFeeNotificationPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {
    private var mModel: OfficeFeeNotificationModel? = null
    private var mPreventLoading = false

    override fun getOfficeFeeNotificationFinish(result: OfficeFeeNotificationResult?) {
        mPreventLoading = false
        mView.getOfficeFeeNotificationFinish(result)
    }

    override fun getOfficeFeeNotificationError(code: Int?) {
        mPreventLoading = false
        mView.getOfficeFeeNotificationError(code)
    }

    override fun getOfficeFeeNotificationServerError() {
        mPreventLoading = false
        mView.getOfficeFeeNotificationServerError()
    }

    /**
     * The id may be null and is passed on as it is, because this class does not check it.
     */
    fun getOfficeFeeNotificationRequest(header: Map<String, String>, id: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getOfficeFeeNotificationWaitingConnectServer()
        mModel?.getOfficeFeeNotificationRequest(header, id)
    }


    init {
        mModel = OfficeFeeNotificationModel(this)
    }
}
