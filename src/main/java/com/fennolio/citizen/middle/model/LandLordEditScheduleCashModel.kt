/*
 * Sends an edit to the cash schedule identified by id and tells the presenter whether it
 * succeeded. getLandLordEditScheduleCashRequest passes the id, the EditScheduleCashRequest body
 * and this instance as callback to APIService. Only HTTP 200 counts as success. On success the
 * presenter receives no data, just the finish call.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.LandLordEditScheduleCashInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.EditScheduleCashRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LandLordEditScheduleCashModel(private val mPresenter: LandLordEditScheduleCashInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getLandLordEditScheduleCashRequest(header: Map<String, String>,
                                           id: String?,
                                           editScheduleCashRequest: EditScheduleCashRequest) {

        APIService.getLandLordEditScheduleCashRequest(header, id, editScheduleCashRequest, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        // Transport failures that produce no HTTP response end here.
        mPresenter.getLandLordEditScheduleCashConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        if (response?.code() == 200) {

            DataHelper.getJson(response)

            mPresenter.getLandLordEditScheduleCashFinish()

        } else {

            // Other statuses are passed on by code, so a 400 passes 400. A null response passes
            // null.
            mPresenter.getLandLordEditScheduleCashError(response?.code())
        }
    }
}
