/*
 * Loads the fee notification for one id and forwards it to the presenter, with this instance
 * serving as the Retrofit callback. Success here means HTTP 202, not 200. Only then is the body
 * read through DataHelper.getJson and parseData.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.FeeNotificationInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.FeeNotificationResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeeNotificationModel(private val mPresenter: FeeNotificationInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getFeeNotificationRequest(header: Map<String, String>, id: String?) {

        APIService.getFeeNotificationRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        // Parser result

        if (response?.code() == 202) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, FeeNotificationResult::class.java)

            // Unlike the facilities model, this one forwards the parse result without a null
            // check.
            mPresenter.getFeeNotificationFinish(result)

        } else {

            // A 200 response also lands here and is passed on as code 200.
            mPresenter.getFeeNotificationError(response?.code())
        }
    }
}
