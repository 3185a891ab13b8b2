/*
 * Loads the detail of one police issue by id for the presenter, which calls
 * getPoliceIssueDetailRequest and then waits on one of three callbacks. APIService runs the
 * request with this model as its Retrofit callback. A 200 body that parses to a non-null result
 * goes to finish. A non-200 status or a null parse goes to error. A call with no HTTP response
 * goes to the connect-server error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.PoliceIssueDetailInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.PoliceIssueDetailResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoliceIssueDetailModel(private var mPresenter: PoliceIssueDetailInterface.RequiredPresenterOps): Callback<ResponseBody>{

    fun getPoliceIssueDetailRequest(headers: Map<String, String>, id: String?){
        APIService.getPoliceIssueDetailRequest(headers, id, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response != null && response.code() == 200){
            val data = DataHelper.getJson(response)
            val r = DataHelper.parseData(data, PoliceIssueDetailResult::class.java)
            // If parsing yields null, the error callback gets code 2, the data error.
            if (r != null) mPresenter.getPoliceIssueDetailFinish(r) else mPresenter.getPoliceIssueDetailError(2)
        } else mPresenter.getPoliceIssueDetailError(response?.code())
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getPoliceIssueDetailConnectServerError()
    }
}
