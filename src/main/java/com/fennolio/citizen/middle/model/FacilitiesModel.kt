/*
 * Fetches one page of facilities for a quarter and hands the parsed result or an error to the
 * presenter. getFacilitiesRequest passes this instance to APIService as the Retrofit callback, so
 * the answer arrives in onResponse or onFailure. Each callback first logs under TAG. A 200 body
 * goes through DataHelper.getJson and then parseData into a FacilitiesResult.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.FacilitiesInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.FacilitiesResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FacilitiesModel(private val mPresenter: FacilitiesInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    companion object {

        /**
         * The log tag is the class's simple name, FacilitiesModel.
         */
        val TAG: String = FacilitiesModel::class.java.simpleName!!
    }

    fun getFacilitiesRequest(header: Map<String, String>,
                             idQuarter: String?,
                             page: Int) {

        APIService.getFacilitiesRequest(header,idQuarter, page,  this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        Log.d(TAG, "Call onFailure")

        mPresenter.getFacilitiesServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        Log.d(TAG, "Call onResponse ${response?.code()}")

        if (response?.code() == 200) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, FacilitiesResult::class.java)

            // When the body parses to null, the error callback gets code 2, the data error.
            if (result != null) {

                mPresenter.getFacilitiesFinish(result)
            } else mPresenter.getFacilitiesError(2)

        } else {

            // If the response is null, code() yields null, so the presenter receives null here. A
            // 500 response passes 500.
            mPresenter.getFacilitiesError(response?.code())
        }
    }
}
