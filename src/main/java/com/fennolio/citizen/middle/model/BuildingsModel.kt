/*
 * Loads all buildings using only request headers and reports either a BuildingsResult, a code-less
 * error or a server error to the presenter.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.BuildingsInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.BuildingsResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BuildingsModel(private val mPresenter: BuildingsInterface.RequiredPresenterOps): Callback<ResponseBody> {
    fun getBuildingsRequest(header: Map<String, String>) {
        APIService.getBuildings(header, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getBuildingsServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // The explicit null check lets response be used without safe calls below;
        // getBuildingsError carries no code, so the presenter cannot tell which status failed.
        if(response == null || !(response.code() == 200)) {
            mPresenter.getBuildingsError()
            return
        }
        val data = DataHelper.getJson(response)
        // Whatever parseData returns is forwarded to getBuildingsFinish without a further check.
        val result = DataHelper.parseData(data, BuildingsResult::class.java)
        mPresenter.getBuildingsFinish(result)
    }
}
