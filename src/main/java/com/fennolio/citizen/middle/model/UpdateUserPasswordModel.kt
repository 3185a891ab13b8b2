/*
 * Sends a password update through APIService, with this model as its callback, reusing
 * SignInRequest for the payload and LoginSuccessResult for the reply. On status 200 the response
 * is handed straight to DataHelper.parseData rather than first read to JSON. A parsed result
 * finishes, and a null one gives getUpdateUserPasswordError(2). Other statuses pass their code to
 * the error call, and a failed call reports a connection error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.UpdateUserPasswordInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserPasswordModel constructor(private val mPresenter: UpdateUserPasswordInterface.RequiredPresenterOps) : Callback<ResponseBody> {
    fun getUpdateUserPasswordRequest(signInRequest: SignInRequest) {
        APIService.getUpdateUserPasswordRequest(signInRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getUpdateUserPasswordConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        when (response?.code()) {
            200 -> {
                val loginSuccessResult: LoginSuccessResult? = DataHelper.parseData(response, LoginSuccessResult::class.java)
                val loginSuccessFailed: Boolean = (loginSuccessResult == null)

                if (loginSuccessFailed) {
                    // 2 stands for a 200 reply whose body did not parse, as opposed to the HTTP
                    // codes passed below.
                    mPresenter.getUpdateUserPasswordError(2)
                } else if (!loginSuccessFailed && loginSuccessResult != null) {
                    mPresenter.getUpdateUserPasswordFinish(loginSuccessResult)
                }
            }
            else -> {
                mPresenter.getUpdateUserPasswordError(response?.code())
            }
        }
    }

}
