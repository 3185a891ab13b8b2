/*
 * Fetches registered facilities for the given date and page and hands them to the presenter.
 * getRegisteredFacilitiesRequest forwards both values, either of which may be null, to APIService
 * with this model as the Retrofit callback. onResponse logs the status, then sends the parsed
 * RegisteredFacilitiesResult to finish or a code to error. onFailure logs and calls the
 * server-error method.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.RegisteredFacilitiesInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.RegisteredFacilitiesResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisteredFacilitiesModel(private var mPresenter: RegisteredFacilitiesInterface.RequiredPresenterOps): Callback<ResponseBody>{

    companion object {
        val TAG = RegisteredFacilitiesModel::class.java.simpleName!!
    }

    fun getRegisteredFacilitiesRequest(header: Map<String, String>, date: String?, page: Int?){
        APIService.getRegisteredFacilitiesRequest(header, date, page, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse ${response?.code()}")
        // Only 200 is success. A null parse result goes to the error callback with code 2, the data
        // error.
        if (response?.code() == 200) {
            val data = DataHelper.getJson(response)
            val r = DataHelper.parseData(data, RegisteredFacilitiesResult::class.java)
            if (r != null) mPresenter.getRegisteredFacilitiesFinish(r) else mPresenter.getRegisteredFacilitiesError(2)
        } else {
            // Any status other than 200 is passed through unchanged, so the presenter sees real
            // HTTP codes, or null, alongside the 2 from the branch above.
            mPresenter.getRegisteredFacilitiesError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getRegisteredFacilitiesServerError()
    }
}
