/*
 * Requests the sent bill receipt for an id and reports the parsed BillReceiptSentResponse to the
 * presenter, or the status code for any other reply, or a connection error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.BillReceiptSentInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.BillReceiptSentResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillReceiptSentModel(private val mPresenter: BillReceiptSentInterface.RequiredPresenterOps): Callback<ResponseBody> {

    fun getBillReceiptSentRequest(header: Map<String,String>, id: String?) {
        APIService.getBillReceiptSent(header, id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getBillReceiptSentConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Success here is status 202, not 200, so a 200 reply goes to
        // getBillReceiptSentError(200).
        if(!(response?.code() == 202)) {
            mPresenter.getBillReceiptSentError(response?.code())
            return
        }
        // getJson converts the response first, and parseData reads BillReceiptSentResponse from
        // that value, which is then forwarded as is.
        val data = DataHelper.getJson(response)
        val result = DataHelper.parseData(data, BillReceiptSentResponse::class.java)
        mPresenter.getBillReceiptSentFinish(result)
    }
}
