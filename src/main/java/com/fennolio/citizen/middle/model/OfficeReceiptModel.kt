/*
 * Fetches an office receipt by id and relays the result to the presenter. The model passes itself
 * to APIService as the Retrofit callback. The presenter then hears back through finish on status
 * 200, through error with the status code otherwise, or through server error when no HTTP response
 * arrives.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.OfficeReceiptInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.OfficeReceiptResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfficeReceiptModel(private var mPresenter: OfficeReceiptInterface.RequiredPresenterOps): Callback<ResponseBody>{

    fun getOfficeReceiptRequest(header: Map<String, String>, id: String?){
        APIService.getOfficeReceiptRequest(header, id, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response != null && response.code() == 200){
            val data = DataHelper.getJson(response)
            val r = DataHelper.parseData(data, OfficeReceiptResult::class.java)
            mPresenter.getOfficeReceiptFinish(r)
        } else {
            // The code is nullable, and it is null only when the response itself is null.
            mPresenter.getOfficeReceiptError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getOfficeReceiptServerError()
    }
}
