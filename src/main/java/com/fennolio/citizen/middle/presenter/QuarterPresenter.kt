/*
 * Requests the quarter list from QuarterModel for the view and hands back a possibly null list, an
 * error code or a server-error signal. Only one request may be in flight at a time.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.QuarterInterface
import com.fennolio.citizen.middle.model.QuarterModel
import com.fennolio.citizen.services.result.QuarterResult

class QuarterPresenter (var mView: QuarterInterface.RequiredViewOps): QuarterInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: QuarterModel? = QuarterModel(this)


    fun getQuarterRequest(header: Map<String, String>) {

        // Returns without notifying the view, so a caller cannot tell a dropped request from an
        // accepted one.
        if (mPreventLoading) return

        mPreventLoading = true

        mView.getQuarterWaitingConnectServer()

        mModel?.getQuarterRequest(header)
    }

    override fun getQuarterFinish(value: List<QuarterResult>?) {

        mPreventLoading = false
        mView.getQuarterFinish(value)
    }

    override fun getQuarterError(code: Int?) {

        mPreventLoading = false
        mView.getQuarterError(code)
    }

    override fun getQuarterServerError() {

        mPreventLoading = false
        mView.getQuarterServerError()
    }
}
