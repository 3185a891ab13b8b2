/*
 * Fetches a basic profile using only request headers. It reports to the presenter through a
 * private callback object rather than implementing Callback itself.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.BasicProfileInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.BasicProfileResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BasicProfileModel(private var mPresenter: BasicProfileInterface.RequiredPresenterOps) {
    fun getBasicProfileRequest(header: Map<String, String>) {
        APIService.getBasicProfile(header, basicProfileCallback)
    }

    /**
     * This property is initialized during construction, before any method can be called, so
     * getBasicProfileRequest always passes a ready callback.
     */
    private val basicProfileCallback = object: Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            mPresenter.getBasicProfileConnectServerError()
        }

        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
            // getBasicProfileError takes no code, so a null response, a 401 and an unparseable 200
            // all look the same to the presenter.
            if(response == null || !(response.code() == 200)) {
                mPresenter.getBasicProfileError()
                return
            }
            val result = DataHelper.parseData(response, BasicProfileResult::class.java)
            when(result) {
                null -> mPresenter.getBasicProfileError()
                else -> mPresenter.getBasicProfileFinish(result)
            }
        }
    }
}
