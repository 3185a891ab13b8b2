/*
 * Sends the sign-in request through APIService and turns the Retrofit callback into presenter
 * calls. A transport failure becomes connectServerError, a failed or unparseable response becomes
 * getLoginError with a code, and a parsed 200 becomes getLoginFinish.
 */
package com.fennolio.citizen.screens.password

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.SignInRequest
import com.fennolio.citizen.services.result.LoginSuccessResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PasswordModel(private val mPresenter: PasswordInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLoginPasswordRequest(signInRequest: SignInRequest) {
        APIService.getSignInRequest(signInRequest, this)
    }
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.connectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Retrofit leaves the body null for non-2xx responses, so an HTTP error such as 401 is
        // reported here with its code. A null response reports a null code.
        if (response?.body() == null) {
            mPresenter.getLoginError(response?.code())
            return
        }

        if (response.code() != 200) {
            mPresenter.getLoginError(response.code())
        } else {
            val result = DataHelper.parseData(response, LoginSuccessResult::class.java)
            // A 200 whose body cannot be parsed is reported as code 2, which keeps it apart from
            // HTTP status codes.
            if (result == null) mPresenter.getLoginError(2)
            else mPresenter.getLoginFinish(result)
        }
    }
}
