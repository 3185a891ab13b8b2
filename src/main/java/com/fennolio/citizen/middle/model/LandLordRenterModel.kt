/*
 * Fetches the renters for a landlord id and forwards either the parsed LandLordRenterResult or an
 * error to the presenter. The request method passes this object to APIService as the Retrofit
 * callback.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordRenterInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordRenterResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordRenterModel(private var mPresenter: LandLordRenterInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordRenterRequest(headers: Map<String, String>, id: String?){
        APIService.getLandLordRenterRequest(headers, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLandLordRenterConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Comparing a nullable code with 200 is false for a missing response, so that case falls
        // to the else branch with a null code. Any other status, such as 500, is passed as is.
        if (response?.code() == 200) {
            val json = DataHelper.getJson(response)
            val result = DataHelper.parseData(json , LandLordRenterResult::class.java)
            // The parse result goes to the finish callback as returned, without the code 2 branch
            // that other models use.
            mPresenter.getLandLordRenterFinish(result)
        } else{
            mPresenter.getLandLordRenterError(response?.code())
        }
    }
}
