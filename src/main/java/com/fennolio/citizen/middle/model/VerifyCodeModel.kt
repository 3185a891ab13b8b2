/*
 * Submits a verification code through APIService and reports the outcome to the presenter through
 * a private callback object. Success here is status 202: the response is parsed into
 * VerifyCodeResult and passed to getVerifyCodeFinish, or reported as error 2 if parsing returns
 * null. Any other status, including 200, passes its code to getVerifyCodeError, and a failed call
 * reports a connection error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.VerifyCodeInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.VerifyCodeRequest
import com.fennolio.citizen.services.result.VerifyCodeResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mPresenter is a public var that the callback reads at each reply, so replacing it redirects the
 * replies of calls still in flight.
 */
class VerifyCodeModel constructor(var mPresenter: VerifyCodeInterface.RequiredPresenterOps) {
    private val verifyCodeCallback = object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            mPresenter.getVerifyCodeConnectServerError()
        }

        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
            when (response?.code()) {
                202 -> {
                    val verifyCodeResult: VerifyCodeResult? = DataHelper.parseData(response, VerifyCodeResult::class.java)
                    val verifyCodeFailed: Boolean = (verifyCodeResult == null)

                    if (verifyCodeFailed) {
                        mPresenter.getVerifyCodeError(2)
                    } else if (!verifyCodeFailed && verifyCodeResult != null) {
                        mPresenter.getVerifyCodeFinish(verifyCodeResult)
                    }
                }
                else -> {
                    mPresenter.getVerifyCodeError(response?.code())
                }
            }
        }
    }

    fun getVerifyCodeRequest(verifyCodeRequest: VerifyCodeRequest) {
        APIService.getVerifyCodeRequest(verifyCodeRequest, verifyCodeCallback)
    }
}
