/*
 * Fetches the wards of a city through APIService, with this model as its callback, and hands them
 * to the presenter. On 200 the body is parsed by DataHelper.parseListData against a TypeToken for
 * MutableList<WardResult>. A non-null list finishes, and a null one gives error code 2. Other
 * statuses pass their code to getWardsError, and a failed call reports a connection error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.WardsInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.WardResult
import com.google.gson.reflect.TypeToken

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WardsModel constructor(private val mPresenter: WardsInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getWardsRequest(city: String?) {
        APIService.getWardsRequest(city, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getWardsConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        when (response?.code()) {
            200 -> {
                // The anonymous TypeToken subclass keeps the generic element type at runtime,
                // which a plain class literal would lose.
                val wardsResultList = DataHelper.parseListData(response, object : TypeToken<MutableList<WardResult>>() {}.type)
                val wardsFailed: Boolean = (wardsResultList == null)

                if (wardsFailed) {
                    mPresenter.getWardsError(2)
                } else if (!wardsFailed && wardsResultList != null) {
                    mPresenter.getWardsFinish(wardsResultList as MutableList<WardResult>)
                }
            }
            else -> {
                mPresenter.getWardsError(response?.code())
            }
        }
    }

}
