/*
 * Fetches the landlord's houses, using only the headers as input, and reports the parsed
 * LandLordHousesResult or an error to the presenter. This instance is passed to APIService as the
 * Retrofit callback. A 200 body goes through DataHelper.getJson and then parseData.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordHousesInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordHousesResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordHousesModel(private val mPresenter: LandLordHousesInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getLandLordHousesRequest(header: Map<String, String>) {

        APIService.getLandLordHousesRequest(header, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getLandLordHousesConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        // Parser result

        if (response?.code() == 200) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, LandLordHousesResult::class.java)

            // A null parse result is reported as code 2, kept apart from HTTP statuses, so one
            // error callback covers both cases.
            if (result != null) {

                mPresenter.getLandLordHousesFinish(result)

            } else {

                mPresenter.getLandLordHousesError(2)
            }

        } else {

            // A null response passes null.
            mPresenter.getLandLordHousesError(response?.code())
        }
    }
}
