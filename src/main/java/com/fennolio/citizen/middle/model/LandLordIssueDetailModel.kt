/*
 * Loads a landlord-side issue detail for one id and reports it to the presenter, acting as its own
 * Retrofit callback. The request goes through APIService.getLandLordIssueDetailRequest. On HTTP
 * 200 the body becomes JSON via DataHelper.getJson and is parsed into a LandLordIssueDetailResult.
 * A successful parse goes to the finish callback, a null parse gives error code 2, and a non-200
 * status passes the raw status.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordIssueDetailInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordIssueDetailResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordIssueDetailModel(
    private val mPresenter: LandLordIssueDetailInterface.RequiredPresenterOps
) : Callback<ResponseBody> {

    fun getLandLordIssueDetailRequest(headers: Map<String, String>,
                                      id: String?) {

        APIService.getLandLordIssueDetailRequest(headers, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        // Reached when no HTTP response arrives, such as on a lost connection.
        mPresenter.getLandLordIssueDetailConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        if (response?.code() == 200) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, LandLordIssueDetailResult::class.java)

            // When parsing yields null, the error callback gets code 2, the data error.
            if (result != null) {

                mPresenter.getLandLordIssueDetailFinish(result)
            } else mPresenter.getLandLordIssueDetailError(2)

        } else {

            // A 401 passes 401, and a null response passes null.
            mPresenter.getLandLordIssueDetailError(response?.code())
        }
    }
}
