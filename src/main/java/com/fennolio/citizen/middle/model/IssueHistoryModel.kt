/*
 * Fetches a page of issue history filtered by building, month and issue code, and reports the
 * parsed result or an error to the presenter. This instance is the Retrofit callback passed to
 * APIService, so results come back through onResponse or onFailure.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.IssueHistoryInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.IssueHistoryResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IssueHistoryModel(private val mPresenter: IssueHistoryInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    /**
     * The filter values and the page all arrive as nullable strings. They go to APIService as
     * given, in the order building, month, code, page.
     */
    fun getIssueHistoryRequest(header: Map<String, String>,
                               buildingId: String?,
                               month: String?,
                               codeIssue: String?,
                               page: String?) {

        APIService.getIssueHistoryRequest(header,buildingId, month, codeIssue, page, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getIssueHistoryConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        // Parser result

        if (response?.code() == 200) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, IssueHistoryResult::class.java)

            // A body that parses to null is reported with code 2 rather than an HTTP status, so
            // the presenter can tell it apart from a server status.
            if (result != null) {

                mPresenter.getIssueHistoryFinish(result)

            } else {

                mPresenter.getIssueHistoryError(2)
            }

        } else {

            // A null response passes null instead of a status.
            mPresenter.getIssueHistoryError(response?.code())
        }
    }
}
