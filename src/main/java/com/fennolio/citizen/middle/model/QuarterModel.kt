/*
 * Downloads the list of quarters for the presenter, with this model as the Retrofit callback for
 * APIService. A 200 body becomes a list through DataHelper.parseListData. Other statuses and a
 * null list go to the error callback, and transport failures go to server error.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.QuarterInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.QuarterResult
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuarterModel(private var mPresenter: QuarterInterface.RequiredPresenterOps): Callback<ResponseBody>{

    companion object {
        val TAG = QuarterModel::class.java.simpleName!!
    }

    fun getQuarterRequest(header: Map<String, String>){
        APIService.getQuarterRequest(header, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse ${response?.code()}")
        if (response?.code() == 200) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
            // parser can build QuarterResult items. The cast is to a nullable list, so a null
            // result reaches the check below instead of throwing.
            val data = DataHelper.parseListData(response,
                object : TypeToken<MutableList<QuarterResult>>() {}.type) as MutableList<QuarterResult>?
            if (data != null) mPresenter.getQuarterFinish(data) else mPresenter.getQuarterError(2)
        } else {
            mPresenter.getQuarterError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getQuarterServerError()
    }
}
