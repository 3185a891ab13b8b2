/*
 * Loads an office's debt history by id and reports it to the presenter. The request method passes
 * this object to APIService as the callback. Transport failures call
 * getOfficeDebtHistoryServerError, non-200 replies reach the error callback with their code, and a
 * 200 body is parsed into OfficeDebtHistoryResult.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.OfficeDebtHistoryInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.OfficeDebtHistoryResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficeDebtHistoryModel(private var mPresenter: OfficeDebtHistoryInterface.RequiredPresenterOps) : Callback<ResponseBody> {


    fun getOfficeDebtHistoryRequest(header: Map<String, String>, id: String?) {

        APIService.getOfficeDebtHistoryRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getOfficeDebtHistoryServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        val code = response?.code()
        if (code == null || code != 200)
            // A missing response passes null here, while any other non-200 status, such as 404,
            // passes that status.
            mPresenter.getOfficeDebtHistoryError(response?.code())
        else {
            val json = DataHelper.getJson(response)
            val result = DataHelper.parseData(json, OfficeDebtHistoryResult::class.java)
            // The parse result is passed on as returned, with no separate branch for an unparsed
            // body.
            mPresenter.getOfficeDebtHistoryFinish(result)
        }
    }
}
