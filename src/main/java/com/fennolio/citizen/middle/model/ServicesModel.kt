/*
 * Requests a page of services through APIService, with this model as the callback, and reports
 * back to the presenter. A 200 reply is read to JSON by DataHelper and parsed into ServicesResult.
 * A parsed result goes to getServicesFinish, while a null parse or a failed call both go to
 * getServicesServerError. Any other status passes its code to getServicesError.
 */
package com.fennolio.citizen.middle.model

import android.util.Log

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.ServicesInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.ServicesResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServicesModel constructor(private val mPresenter: ServicesInterface.RequiredPresenterOps) : Callback<ResponseBody> {
    companion object {
        val TAG: String = ServicesModel::class.java.simpleName!!
    }

    fun getServicesRequest(header: Map<String, String>, page: Int?) {
        APIService.getServicesRequest(header, page, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getServicesServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse " + response?.code())
        // A null response matches no branch value, so it falls to else, which passes null as the
        // code.
        when (response?.code()) {
            200 -> {
                val json = DataHelper.getJson(response)
                val servicesResult: ServicesResult? = DataHelper.parseData(json, ServicesResult::class.java)
                if (servicesResult != null) {
                    mPresenter.getServicesFinish(servicesResult)
                } else {
                    mPresenter.getServicesServerError()
                }
            }
            else -> {
                mPresenter.getServicesError(response?.code())
            }
        }
    }
}
