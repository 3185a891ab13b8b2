/*
 * Sends a phone-number login request and reports the parsed LoginPhoneResult, an HTTP error code,
 * or a connection failure to the presenter. The model acts as its own Retrofit callback, so every
 * reply to getCheckPhoneNumberRequest ends in onResponse or onFailure.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.CheckPhoneNumberInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.LoginPhoneRequest
import com.fennolio.citizen.services.result.LoginPhoneResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckPhoneNumberModel(private val mPresenter : CheckPhoneNumberInterface.RequiredPresenterOps) : Callback<ResponseBody> {
    fun getCheckPhoneNumberRequest(loginPhoneRequest: LoginPhoneRequest){
        APIService.getCheckPhoneNumberRequest(loginPhoneRequest,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getCheckPhoneNumberConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response?.code() != 200) {
            // A null response also lands here, with a null code.
            mPresenter.getCheckPhoneNumberError(response?.code())
        } else{
            // The Response itself goes to DataHelper.parseData instead of first going through
            // getJson, so this uses a parseData overload that accepts a Response.
            val models = DataHelper.parseData(response, LoginPhoneResult::class.java)
            val isNull = models == null
            if (isNull) {
                // 2 signals a body that could not be parsed
                mPresenter.getCheckPhoneNumberError(2)
            } else if (!isNull && models != null) {
                mPresenter.getCheckPhoneNumberFinish(models)
            }
        }
    }


}
