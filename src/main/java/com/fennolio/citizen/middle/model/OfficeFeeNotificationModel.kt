/*
 * Requests the office fee notification for an id and reports the outcome to the presenter it was
 * built with. APIService gets this object as the Retrofit callback, so each request runs either
 * onResponse or onFailure, and each of those ends in one presenter call.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.OfficeFeeNotificationInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.OfficeFeeNotificationResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficeFeeNotificationModel(private var mPresenter: OfficeFeeNotificationInterface.RequiredPresenterOps): Callback<ResponseBody>{

    fun getOfficeFeeNotificationRequest(header: Map<String, String>, id: String?){
        APIService.getOfficeFeeNotificationRequest(header, id, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Only 200 counts as success, so a 201 or any other 2xx status still takes the error path.
        if(response != null && response.code() == 200){
            val data = DataHelper.getJson(response)
            val r = DataHelper.parseData(data, OfficeFeeNotificationResult::class.java)
            mPresenter.getOfficeFeeNotificationFinish(r)
        } else {
            mPresenter.getOfficeFeeNotificationError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getOfficeFeeNotificationServerError()
    }
}
