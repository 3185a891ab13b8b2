/*
 * Fetches a landlord's issue history page from the server and reports the outcome to the presenter
 * given at construction. The request method passes this object to APIService as the Retrofit
 * callback, so onFailure or onResponse runs later, when the call ends. Transport failures, non-200
 * replies and unparsed bodies each go to their own presenter method, and only a parsed
 * IssueHistoryResult reaches the finish callback.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordIssueHistoryInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.IssueHistoryResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordIssueHistoryModel(private var mPresenter: LandLordIssueHistoryInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordIssueHistoryRequest(header: Map<String, String>, houseId: String?, month: String?, codeIssue : String?, page : String?){
        APIService.getLandLordIssueHistoryRequest(header, houseId, month,codeIssue,page, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLandLordIssueHistoryConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        val code = response?.code()
        // A missing response leaves code null. Both that case and any status other than 200, such
        // as 404, go to the error callback with the same value, so the presenter can receive null.
        if (code == null || code != 200)
            mPresenter.getLandLordIssueHistoryError(response?.code())
        else {
            val json = DataHelper.getJson(response)
            val result = DataHelper.parseData(json, IssueHistoryResult::class.java)
            when {
                result != null -> result?.let {
                    mPresenter.getLandLordIssueHistoryFinish(it) }
                // The two conditions are complementary, so exactly one branch runs. A null parse
                // result is reported as code 2, not as the HTTP status.
                result == null-> mPresenter.getLandLordIssueHistoryError(2)
            }
        }
    }
}
