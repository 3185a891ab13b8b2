/*
 * Submits a landlord issue report and tells the presenter whether the server accepted it. The
 * request method registers this object as the Retrofit callback, and the reply body is never read.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.LandLordIssueInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.LandLordIssueRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordIssueModel(private var mPresenter: LandLordIssueInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordIssueRequest(headers: Map<String, String>, issueRequest: LandLordIssueRequest){
        APIService.getLandLordIssueRequest(headers, issueRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLandLordIssueConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Only status 201 counts as success. A null response or any other status, including 200,
        // goes to the error callback, which takes no code.
        if (response?.code() == 201){
            mPresenter.getLandLordIssueFinish()
        } else{
            mPresenter.getLandLordIssueError()
        }
    }
}
