/*
 * Posts an issue through APIService with this model as the callback, then maps the outcome to the
 * presenter: status 201 finishes, any other status errors, and a failed call reports a connection
 * error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.middle.inter.SendIssueInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.IssueRequest

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendIssueModel constructor(private val mPresenter: SendIssueInterface.RequiredPresenterOps) : Callback<ResponseBody> {
    fun sendIssueRequest(headers: Map<String, String>, issueRequest: IssueRequest) {
        APIService.sendIssueRequest(headers, issueRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getSendIssueConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Only 201 counts as success, so a 200 or a null response goes to getSendIssueError.
        if (response?.code() == 201)
            mPresenter.getSendIssueFinish()
        else
            mPresenter.getSendIssueError()
    }
}
