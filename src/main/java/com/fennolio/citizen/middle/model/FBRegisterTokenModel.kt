/*
 * Registers a push token with the server and tells the presenter only whether this succeeded. No
 * body is read; the status code alone decides the outcome.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.FBRegisterTokenInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.FBRegisterRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FBRegisterTokenModel (private val mPresenter : FBRegisterTokenInterface.RequiredPresenterOps)

    : Callback<ResponseBody> {

    fun getRegisterTokenRequest(headers: Map<String, String>, fbRegisterRequest: FBRegisterRequest) {
        APIService.registerFBToken(headers,fbRegisterRequest,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getRegisterTokenConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if (response?.code() != 200) {
            // Any status other than 200, or a null response, is reported without a code, so the
            // presenter cannot tell the cases apart.
            mPresenter.getRegisterTokenError()
        } else{
            mPresenter.getRegisterTokenFinish()
        }
    }

}
