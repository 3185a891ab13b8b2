/*
 * Registers a facility and passes the server's reply to the presenter. getRegisterFacilityRequest
 * hands the request to APIService with this model as the Retrofit callback, then logs the request
 * serialized by Gson. A 201 body is logged, parsed into RegisterFacilityResult and passed to
 * finish when the result is not null. Other statuses go to error with the code, and transport
 * failures go to server error.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.RegisterFacilityInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.RegisterFacilityRequest
import com.fennolio.citizen.services.result.RegisterFacilityResult
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterFacilityModel(private var mPresenter: RegisterFacilityInterface.RequiredPresenterOps): Callback<ResponseBody>{

    companion object {
        val TAG = RegisterFacilityModel::class.java.simpleName!!
    }

    fun getRegisterFacilityRequest(header: Map<String, String>, request: RegisterFacilityRequest?){
        APIService.getRegisterFacilityRequest(header, request, this)

        // A new Gson is built on each call, and toJson of a null request yields the JSON literal
        // null rather than failing.
        val gson = Gson()
        Log.d(TAG, gson.toJson(request))
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse ${response?.code()}")
        if (response?.code() == 201) {
            val data = DataHelper.getJson(response)
            Log.d(TAG, "Data $data")
            val r = DataHelper.parseData(data, RegisterFacilityResult::class.java)
            r?.let { mPresenter.getRegisterFacilityFinish(it) }
        } else {
            mPresenter.getRegisterFacilityError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getRegisterFacilityServerError()
    }
}
