/*
 * Sends sign-in credentials through APIService, with this model as its callback, and reports the
 * outcome to the presenter. A 200 reply is read to JSON by DataHelper and parsed into
 * LoginSuccessResult, which is handed to getSignInFinish. A 200 whose body does not parse gives
 * getSignInError(2). Other statuses pass their code to getSignInError, and a failed call goes to
 * getSignInConnectServerError.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.SignInInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInModel constructor(private val mPresenter: SignInInterface.RequiredPresenterOps) : Callback<ResponseBody> {
    fun getSignInRequest(signInRequest: SignInRequest) {
        APIService.getSignInRequest(signInRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getSignInConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        when (response?.code()) {
            200 -> {
                val json = DataHelper.getJson(response)
                val loginSuccessResult: LoginSuccessResult? = DataHelper.parseData(json, LoginSuccessResult::class.java)
                val loginSuccessFailed: Boolean = (loginSuccessResult == null)

                if (loginSuccessFailed) {
                    // Code 2 marks a 200 reply whose body did not parse, which keeps it apart from
                    // the HTTP codes passed in the else branch.
                    mPresenter.getSignInError(2)
                } else if (!loginSuccessFailed && loginSuccessResult != null) {
                    mPresenter.getSignInFinish(loginSuccessResult)
                }
            }
            else -> {
                mPresenter.getSignInError(response?.code())
            }
        }
    }

}
