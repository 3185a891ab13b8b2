/*
 * Loads chat messages for an id, using limit, skip and format values, and reports the result to
 * the presenter. The request method hands this model to APIService as the callback, and the reply
 * then comes back to onResponse or onFailure.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.ChatLoadMessageInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.ChatLoadMessageResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatLoadMessageModel (private val mPresenter : ChatLoadMessageInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getChatLoadMessageRequest(header: Map<String, String>, id: String?,
                                  limit: String?, skip: String?,format : String?){
        // All arguments, null included, are passed through as given.
        APIService.getChatLoadMessageRequest(header,id,limit,skip,format,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLoadMessageConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d("ChatLoadMessageModel", "ChatLoadMessageModel " +response?.code())

        if (response?.code() != 200) {
            // The error callback takes no code, so a non-200 status and an unparseable body look
            // the same to the presenter.
            mPresenter.getLoadMessageError()
        } else {
            val parseData = DataHelper.getJson(response)
            val models = DataHelper.parseData(parseData, ChatLoadMessageResult::class.java)
            if (models != null) {
                mPresenter.getLoadMessageFinish(models)
            } else mPresenter.getLoadMessageError()
        }
    }
}
