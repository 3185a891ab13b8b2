/*
 * Fetches one building by id and passes a parsed BuildingResult to the presenter, reporting
 * non-200 statuses, parse failures and transport failures through separate paths.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.BuildingInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.BuildingResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BuildingModel(private val mPresenter: BuildingInterface.RequiredPresenterOps): Callback<ResponseBody> {
    fun getBuildingRequest(header: Map<String, String>, id: String?) {
        APIService.getBuildingRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
         mPresenter.getBuildingConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // A missing response also lands here, as getBuildingError(null), because null == 200 is
        // false.
        if(!(response?.code() == 200)) {
            mPresenter.getBuildingError(response?.code())
            return
        }
        val data =  DataHelper.getJson(response)
        val result = DataHelper.parseData(data, BuildingResult::class.java)
        // A 200 reply whose body parses to null becomes getBuildingError(2), so the presenter sees
        // 2 rather than 200.
        when(result) {
            null -> mPresenter.getBuildingError(2)
            else -> mPresenter.getBuildingFinish(result)
        }
    }
}
