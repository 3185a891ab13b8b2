/*
 * Requests the message count for a user and a chat room, and turns the reply into a single
 * presenter callback. The model passes itself as the Retrofit callback, so
 * getChatCountMessageRequest starts the exchange and onResponse or onFailure ends it. Each
 * callback run reaches exactly one of the presenter's finish, error or server-error methods.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.ChatCountMessageInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.ChatCountMessageResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatCountMessageModel (private val mPresenter: ChatCountMessageInterface.RequiredPresenterOps): Callback<ResponseBody> {
    companion object {
        val TAG = ChatCountMessageModel::class.java.simpleName!!
    }

    fun getChatCountMessageRequest(header : Map<String,String>,userId : String?,roomId : String?){
        // Because this instance is the callback, replies to every request it sends arrive at the
        // same two methods, and the call argument is never checked to tell them apart.
        APIService.getChatCountMessageRequest(header,userId,roomId,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG,"Call onFailure")
        mPresenter.getChatCountMessageServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG,"Call onResponse "+response?.code())
        // A null response gives a null code, which is not 200, so getChatCountMessageError then
        // receives null; any other status, such as 201 or 404, also takes this path.
        if(response?.code() != 200) {
            mPresenter.getChatCountMessageError(response?.code())
        } else{
            val parseData = DataHelper.getJson(response)
            val models = DataHelper.parseData(parseData, ChatCountMessageResult::class.java)
            if (models != null) {
                mPresenter.getChatCountMessageFinish(models)
            } else mPresenter.getChatCountMessageError(2)
        }
    }
}
