/*
 * Asks ChatCountMessageModel for a message count for a user and a room, passing the headers
 * through. It returns the result, an error code or a server error to the view. A busy flag, set at
 * request time and cleared by every callback, keeps a second request from reaching the model until
 * the first is answered.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.ChatCountMessageInterface
import com.fennolio.citizen.middle.model.ChatCountMessageModel
import com.fennolio.citizen.services.result.ChatCountMessageResult

class ChatCountMessagePresenter (mView: ChatCountMessageInterface.RequiredViewOps):ChatCountMessageInterface.RequiredPresenterOps {

    var mView: ChatCountMessageInterface.RequiredViewOps = mView
    private var mModel: ChatCountMessageModel? = ChatCountMessageModel(this)
    private var mPreventLoading:Boolean = false

    /**
     * userId and roomId are forwarded as given, including null.
     */
    fun getChatCountMessageRequest(header:Map<String,String>,userId:String?,roomId:String?){
        if(mPreventLoading == true){
            return
        }
        // Example: a call while a count is pending returns at the check above, so the model sees
        // only the first call's userId and roomId.
        mPreventLoading = true
        mView.getChatCountMessageWaitingConnectServer()
        mModel?.getChatCountMessageRequest(header,userId,roomId)
    }

    /**
     * value may be null; the view receives it unchanged.
     */
    override fun getChatCountMessageFinish(value: ChatCountMessageResult?) {
        mPreventLoading = false
        mView.getChatCountMessageFinish(value)
    }

    override fun getChatCountMessageError(code: Int?) {
        mPreventLoading = false
        mView.getChatCountMessageError(code)
    }

    override fun getChatCountMessageServerError() {
        mPreventLoading = false
        mView.getChatCountMessageServerError()
    }
}
