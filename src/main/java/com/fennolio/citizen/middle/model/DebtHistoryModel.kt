/*
 * Requests a user's debt history and hands the parsed DebtHistoryResult, an error code, or a
 * connection failure to the presenter. The request method registers this model as the callback,
 * and onResponse does the parsing in two steps: getJson, then parseData.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.DebtHistoryInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.DebtHistoryResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DebtHistoryModel(private val mPresenter : DebtHistoryInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {
    fun getDebtHistoryRequest(header : Map<String,String>,userId : String?){
        APIService.getDebtHistoryRequest(header,userId,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getDebtHistoryConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response?.code() != 200) {
            // The code is null when the response itself is null.
            mPresenter.getDebtHistoryError(response?.code())
        }else{
            val parseData = DataHelper.getJson(response)
            val models = DataHelper.parseData(parseData, DebtHistoryResult::class.java)
            val isNull = models == null
            if (isNull) {
                mPresenter.getDebtHistoryError(2)
            } else if (!isNull) {
                mPresenter.getDebtHistoryFinish(models)
            }
        }
    }

}
