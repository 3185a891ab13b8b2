/*
 * Tells the server that a news feed item was read, using a NewsFeedReadRequest, and reports the
 * outcome to the presenter. This object serves as the Retrofit callback for that call.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.NewsFeedReadInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.NewsFeedReadRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsFeedReadModel(private var mPresenter: NewsFeedReadInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getNewsFeedReadRequest(header: Map<String, String>, newsFeedReadRequest: NewsFeedReadRequest) {
        APIService.getNewsFeedReadRequest(header, newsFeedReadRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getNewsFeedReadConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        val code = response?.code()
        // Only 201 means success, so a 200 reply still goes to the error callback with code 200,
        // and a missing response passes null. The body is never read.
        if (code == null ||code != 201)
            mPresenter.getNewsFeedReadError(response?.code())
        else {
            mPresenter.getNewsFeedReadFinish()
        }
    }
}
