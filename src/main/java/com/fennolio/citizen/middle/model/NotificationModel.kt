/*
 * Fetches notifications for an id and hands either the parsed NotificationResult or an error to
 * the presenter. The request method registers this object as the Retrofit callback, and onResponse
 * checks the status before parsing.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.NotificationInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.NotificationResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationModel(private var mPresenter: NotificationInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getNotificationRequest(header: Map<String, String>, id: String?) {
        APIService.getNotificationRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getNotificationConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        val code = response?.code()
        if (code == null || code != 200)
            mPresenter.getNotificationError(response?.code())
        else {
            // The Response itself goes to parseData, without the getJson step that most other
            // models use.
            val result = DataHelper.parseData(response, NotificationResult::class.java)
            when {
                // The null case is tested first. Because the two conditions are complementary,
                // only one branch runs, and a failed parse reports code 2.
                result == null -> {
                    mPresenter.getNotificationError(2)
                }
                result != null -> result?.let {
                    mPresenter.getNotificationFinish(it) }
            }
        }
    }
}
