/*
 * Loads chat messages through ChatLoadMessageModel, passing headers, id, limit, skip and format as
 * strings. It relays a connect-server error, an error without a code or the result to the view.
 * The view and callback methods use LoadMessage names rather than ChatLoadMessage.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.ChatLoadMessageInterface
import com.fennolio.citizen.middle.model.ChatLoadMessageModel
import com.fennolio.citizen.services.result.ChatLoadMessageResult

class ChatLoadMessagePresenter (mView: ChatLoadMessageInterface.RequiredViewOps):ChatLoadMessageInterface.RequiredPresenterOps{

    var mView: ChatLoadMessageInterface.RequiredViewOps = mView
    private var mModel: ChatLoadMessageModel? = ChatLoadMessageModel(this)
    /**
     * A load requested while another is pending is discarded, not queued, so a caller must request
     * again after a callback.
     */
    private var mPreventLoading:Boolean = false

    /**
     * No values are parsed here; limit and skip stay strings, so even a non-numeric value reaches
     * the model unchanged.
     */
    fun getChatLoadMessageRequest(header:Map<String,String>,id:String?,limit:String?,skip:String?,format:String?){
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        mView.getLoadMessageWaitingConnectServer()
        mModel?.getChatLoadMessageRequest(header,id,limit,skip,format)
    }

    override fun getLoadMessageConnectServerError() {
        mPreventLoading = false
        mView.getLoadMessageConnectServerError()
    }

    override fun getLoadMessageError() {
        mPreventLoading = false
        mView.getLoadMessageError()
    }

    override fun getLoadMessageFinish(value: ChatLoadMessageResult?) {
        mPreventLoading = false
        mView.getLoadMessageFinish(value)
    }

}
