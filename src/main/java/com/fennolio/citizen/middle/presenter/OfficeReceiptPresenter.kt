/*
 * Loads an office receipt by id through OfficeReceiptModel and returns the outcome to the view,
 * with mPreventLoading letting only one load run at a time.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.OfficeReceiptInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.OfficeReceiptInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.OfficeReceiptModel
import com.fennolio.citizen.services.result.OfficeReceiptResult

class OfficeReceiptPresenter(var mView: RequiredViewOps) : RequiredPresenterOps {
    /**
     * Declared nullable only because it is assigned in init. After construction it is always set,
     * so the safe call in getOfficeReceiptRequest always reaches the model.
     */
    private var mModel: OfficeReceiptModel? = null
    private var mPreventLoading = false

    override fun getOfficeReceiptFinish(result: OfficeReceiptResult?) {
        mPreventLoading = false
        mView.getOfficeReceiptFinish(result)
    }

    override fun getOfficeReceiptError(code: Int?) {
        mPreventLoading = false
        mView.getOfficeReceiptError(code)
    }

    override fun getOfficeReceiptServerError() {
        mPreventLoading = false
        mView.getOfficeReceiptServerError()
    }

    fun getOfficeReceiptRequest(header: Map<String, String>, id: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getOfficeReceiptWaitingConnectServer()
        mModel?.getOfficeReceiptRequest(header, id)
    }


    init {
        mModel = OfficeReceiptModel(this)
    }
}
