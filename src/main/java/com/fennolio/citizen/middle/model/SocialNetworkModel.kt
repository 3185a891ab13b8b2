/*
 * Sends a social-network request for a user through APIService and reports the result to the
 * presenter. It uses a private callback object rather than the model itself. Status 200 finishes,
 * any other status or a null response errors, and a failed call reports a server error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.SocialNetworkInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.SocialNetworkRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SocialNetworkModel constructor(private var mPresenter: SocialNetworkInterface.RequiredPresenterOps) {
    /**
     * This one callback instance is reused for every request made by this model.
     */
    private val socialNetworkCallback = object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
           mPresenter.getSocialNetworkServerError()
        }

        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
            if (response?.code() == 200)
                mPresenter.getSocialNetworkFinish()
            else
                mPresenter.getSocialNetworkError()
        }
    }

    fun socialNetworkRequest(header: Map<String, String>, userId: String?, socialNetworkRequest: SocialNetworkRequest) {
        APIService.socialNetwork(header, userId, socialNetworkRequest, socialNetworkCallback)
    }
}
