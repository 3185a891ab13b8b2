/*
 * Loads a landlord's rooms and reports them to the presenter. The request method registers this
 * object as the Retrofit callback. On a 200 reply the body text is wrapped before parsing, and the
 * presenter receives either a LandLordRoomsResult or an error code.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordRoomsInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordRoomsResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordRoomsModel(private var mPresenter: LandLordRoomsInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getLandLordRoomsRequest(header: Map<String, String>, id: String?) {
        APIService.getLandLordRoomsRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getLandLordRoomsConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?)
    {
        val code = response?.code()
        if (code == null || code != 200)
            mPresenter.getLandLordRoomsError(response?.code())
        else
        {
            var json = DataHelper.getJson(response)
            // The body text becomes the value of a rooms key before parsing. For example, [r1,r2]
            // becomes {"rooms":[r1,r2]}, which gives LandLordRoomsResult an object to parse from.
            json = "{\"rooms\":$json}"
            val result = DataHelper.parseData(json, LandLordRoomsResult::class.java)

            when {
                result != null -> result?.let {
                    mPresenter.getLandLordRoomsFinish(it) }
                // Exactly one branch runs. A null parse result is reported as code 2, not as the
                // HTTP status.
                result == null -> mPresenter.getLandLordRoomsError(2)
            }
        }
    }
}
