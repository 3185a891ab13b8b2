/*
 * Sends a RatingRequest through APIService and passes the server's reply to the presenter, with
 * this model as the Retrofit callback. onResponse reads and parses the body only on status 201,
 * and every callback is logged under TAG.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.RatingInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.RatingRequest
import com.fennolio.citizen.services.result.RatingResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RatingModel(private var mPresenter: RatingInterface.RequiredPresenterOps): Callback<ResponseBody>{

    companion object {
        val TAG = RatingModel::class.java.simpleName!!
    }

    fun getRatingRequests(headers: Map<String, String>, request: RatingRequest?){
        APIService.getRatingRequest(headers, request, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse ${response?.code()}")
        // Success means 201 here, unlike the 200 checks in the fetch models. A null response
        // compares false and reaches the error branch with a null code.
        if (response?.code() == 201) {
            val data = DataHelper.getJson(response)
            val r = DataHelper.parseData(data, RatingResult::class.java)
            mPresenter.getRatingFinish(r)
        } else {
            mPresenter.getRatingError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getRatingServerError()
    }
}
