/*
 * Loads a landlord's bill for one id through APIService.getLandLordFeeNotificationRequest and
 * hands the parsed LandLordBillResult to the presenter. This instance acts as the Retrofit
 * callback.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordBillInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.LandLordBillResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordBillModel(private val mPresenter: LandLordBillInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getBillRequest(header: Map<String, String>, id: String?) {

        APIService.getLandLordFeeNotificationRequest(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getBillConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        // Parser result

        if (response?.code() == 200) {

            val json = DataHelper.getJson(response)

            val result = DataHelper.parseData(json, LandLordBillResult::class.java)

            // The parse result is forwarded without a null check.
            mPresenter.getBillFinish(result)

        } else {

            // No status code reaches the presenter here, so a 404 and a 500 are reported the same
            // way.
            mPresenter.getBillError()
        }
    }
}
