/*
 * Fetches landlord notifications for an id and routes the outcome to the presenter. The request
 * method hands this object to APIService as its callback. onFailure covers transport errors, while
 * onResponse separates non-200 replies from a 200 reply whose body parses into
 * LandLordNotificationResult.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordNotificationInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordNotificationResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordNotificationModel(private var mPresenter: LandLordNotificationInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordNotificationRequest(header: Map<String, String>, id: String?) {

        APIService.getLandLordNotificationRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getLandLordNotificationConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        val code = response?.code()
        // A missing response gives a null code, and that null is passed unchanged to the error
        // callback, just as a status such as 500 is.
        if (code == null || code != 200)
            mPresenter.getLandLordNotificationError(response?.code())
        else {
            // Here the Response itself is handed to parseData, with no separate getJson step as in
            // most of the other models.
            val result = DataHelper.parseData(response, LandLordNotificationResult::class.java)
            // If parsing yields null, the error callback is called with code 2, the data error.
            if (result != null) mPresenter.getLandLordNotificationFinish(result) else mPresenter.getLandLordNotificationError(2)
        }
    }
}
