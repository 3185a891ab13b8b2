/*
 * Loads badge data for a user id and maps the reply to presenter callbacks; the model itself is
 * the Retrofit callback passed to APIService.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.BadgeInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.BadgeResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BadgeModel(private val mPresenter: BadgeInterface.RequiredPresenterOps): Callback<ResponseBody> {
    fun getBadgeRequest(header: Map<String,String>, userId: String?) {
        APIService.getBadgeRequest(header, userId,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getBadgeConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Any status other than 200, or a missing response, reports that code to getBadgeError,
        // with null when there is no response.
        if(!(response?.code() == 200)) {
            mPresenter.getBadgeError(response?.code())
            return
        }
        val result = DataHelper.parseData(response, BadgeResult::class.java)
        // A null parse still counts as an error but reports the fixed code 2 in place of an HTTP
        // status, so a 200 reply with an unparseable body yields getBadgeError(2).
        when(result){
            null -> mPresenter.getBadgeError(2)
            else -> mPresenter.getBadgeFinish(result)
        }
    }
}
