/*
 * Requests an apartment by id with caller-supplied headers and reports to the presenter, logging
 * each callback under the class tag. A reply counts as success only with status 200 and a non-null
 * parse; other replies go to getApartmentError with the response code, and transport failures go
 * to getApartmentServerError.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.ApartmentInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.ApartmentResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApartmentModel(private val mPresenter: ApartmentInterface.RequiredPresenterOps): Callback<ResponseBody> {
    companion object {
        val TAG: String = ApartmentModel::class.java.simpleName
    }
    fun getApartmentRequest(header: Map<String, String>, id: String?) {
        APIService.getApartmentRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getApartmentServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse " + response?.code())
        // For example, status 404 gives getApartmentError(404), and a null response gives
        // getApartmentError(null).
        if(!(response?.code() == 200)) {

            mPresenter.getApartmentError(response?.code())
            return
        }
        // The response is first converted by getJson, and parseData reads ApartmentResult from
        // that value.
        val data = DataHelper.getJson(response)
        val result = DataHelper.parseData(data, ApartmentResult::class.java)
        // When parsing yields null, the error callback is called with the response code.
        if (result != null){
            mPresenter.getApartmentFinish(result)
        } else {
            mPresenter.getApartmentError(response?.code())
        }
    }
}
