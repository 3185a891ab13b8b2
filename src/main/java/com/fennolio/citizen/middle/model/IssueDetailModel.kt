/*
 * Loads the detail for one id and passes the parsed IssueDetailResult, or an error code, to the
 * presenter. getIssueDetailRequest sends the request through APIService.getBuildingDetail, with
 * this instance as the callback. A 200 body is turned into JSON by DataHelper.getJson and then
 * parsed. A null parse result and a non-200 status both end in getIssueDetailError, and the code
 * tells them apart.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.IssueDetailInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.IssueDetailResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IssueDetailModel(private val mPresenter: IssueDetailInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getIssueDetailRequest(headers: Map<String, String>,
                              id: String?) {

        APIService.getBuildingDetail(headers, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getIssueDetailConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        if (response?.code() == 200) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, IssueDetailResult::class.java)

            // A null parse result goes to the error callback with code 2, the data error.
            if (result != null) {

                mPresenter.getIssueDetailFinish(result)
            } else mPresenter.getIssueDetailError(2)

        } else {

            // For example, a 403 passes 403, while a null response passes null.
            mPresenter.getIssueDetailError(response?.code())
        }
    }
}
