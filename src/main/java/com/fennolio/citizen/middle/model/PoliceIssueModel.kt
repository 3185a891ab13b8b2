/*
 * Submits a police issue and tells the presenter whether the server accepted it, without reading
 * any response body. The presenter gets finish only on status 201 and error, with no code, for any
 * other status or a null response. It gets the connect-server error when the call fails without an
 * HTTP response.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.PoliceIssueInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.PoliceIssueRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoliceIssueModel(private var mPresenter: PoliceIssueInterface.RequiredPresenterOps): Callback<ResponseBody>{

    fun getPoliceIssueRequest(headers: Map<String, String>, issueRequest: PoliceIssueRequest){
        APIService.getPoliceIssueRequest(headers, issueRequest, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response != null && response.code() == 201) mPresenter.getPoliceIssueFinish()
        else mPresenter.getPoliceIssueError()
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getPoliceIssueConnectServerError()
    }
}
