/*
 * Asks the server to remove a token and tells the presenter whether it worked. The model passes
 * itself to APIService as the Retrofit callback, so the outcome comes back through onResponse or
 * onFailure. Only HTTP 200 counts as success, and the body is never read.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.FBRemoveTokenInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.FBRemoveRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FBRemoveTokenModel(private val mPresenter: FBRemoveTokenInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun removeTokenRequest(headers: Map<String, String>,
                           fbRemoveRequest: FBRemoveRequest) {

        APIService.removeFBToken(headers, fbRemoveRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getRemoveTokenConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        // Any other status, such as 204 or 401, goes to the error callback. So does a null
        // response.
        if (response?.code() == 200) {

            mPresenter.getRemoveTokenFinish()

        } else {

            mPresenter.getRemoveTokenError()
        }
    }
}
