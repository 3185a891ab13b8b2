/*
 * Requests the sent bill receipt for an id through BillReceiptSentModel with the supplied headers.
 * It reports the response, an error code or a connect-server failure back to the view.
 * mPreventLoading lets one request run at a time: it is raised before the waiting notice and the
 * model call, and lowered in every callback before the view hears the outcome.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.BillReceiptSentInterface
import com.fennolio.citizen.middle.model.BillReceiptSentModel
import com.fennolio.citizen.services.result.BillReceiptSentResponse

class BillReceiptSentPresenter (mView: BillReceiptSentInterface.RequiredViewOps):BillReceiptSentInterface.RequiredPresenterOps{

    var mView: BillReceiptSentInterface.RequiredViewOps = mView
    private var mModel:BillReceiptSentModel? = BillReceiptSentModel(this)
    private var mPreventLoading:Boolean = false

    fun getBillReceiptSentRequest(header:Map<String,String>,id:String?){
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        // The view is told to wait before the model is asked, so any callback comes after the
        // waiting notice.
        mView.getBillReceiptSentWaitingConnectServer()
        mModel?.getBillReceiptSentRequest(header,id)
    }

    /**
     * Because the flag is reset before the view is notified, the view can start a new request from
     * inside this callback.
     */
    override fun getBillReceiptSentFinish(value: BillReceiptSentResponse?) {
        mPreventLoading = false
        mView?.getBillReceiptSentFinish(value)
    }

    override fun getBillReceiptSentError(code: Int?) {
        mPreventLoading = false
        mView?.getBillReceiptSentError(code)
    }

    override fun getBillReceiptSentConnectServerError() {
        mPreventLoading = false
        mView?.getBillReceiptSentConnectServerError()
    }


}
