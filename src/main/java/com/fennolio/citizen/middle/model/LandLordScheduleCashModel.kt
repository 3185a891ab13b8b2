/*
 * Submits a cash schedule request for a landlord and reports acceptance or failure to the
 * presenter. The request method passes this object to APIService as the Retrofit callback, and
 * onResponse decides the outcome from the status alone.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordScheduleCashInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.ScheduleCashRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordScheduleCashModel(private var mPresenter: LandLordScheduleCashInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordScheduleCashRequest(header: Map<String, String>, scheduleCashRequest: ScheduleCashRequest){

        APIService.getLandLordScheduleCashRequest(header,scheduleCashRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLandLordScheduleCashConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        // Only 201 counts as success. Any other status, or null for a missing response, goes to
        // the error callback with that code. The finish callback carries no data.
        if (response?.code() == 201) {
            DataHelper.getJson(response)
            mPresenter.getLandLordScheduleCashFinish()
        }else{
            mPresenter.getLandLordScheduleCashError(response?.code())
        }
    }

}
