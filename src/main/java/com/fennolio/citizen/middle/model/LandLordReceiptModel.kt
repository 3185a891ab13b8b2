/*
 * Loads a landlord receipt by id and passes it to the presenter. The request method registers this
 * object as the Retrofit callback, and the later reply becomes either an error call or a parsed
 * LandLordReceiptResult.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordReceiptInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordReceiptResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordReceiptModel(private var mPresenter: LandLordReceiptInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordReceiptRequest(header: Map<String, String>, id: String?){
        APIService.getLandLordReceiptRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLandLordReceiptConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        val code = response?.code()
        if (code == null || code != 200)
            // This error callback receives no status code, so a 404 and a missing response look
            // the same to the presenter.
            mPresenter.getLandLordReceiptError()
        else {
            val json = DataHelper.getJson(response)
            val result = DataHelper.parseData(json, LandLordReceiptResult::class.java)
            // The parse result is passed on as returned, with no separate error branch for it.
            mPresenter.getLandLordReceiptFinish(result)
        }
    }
}
