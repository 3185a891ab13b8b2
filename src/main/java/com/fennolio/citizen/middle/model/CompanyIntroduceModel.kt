/*
 * Requests the company introduction with optional headers and passes the parsed
 * CompanyIntroduceResult to the presenter. Non-200 replies and transport failures go to separate
 * error callbacks.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.CompanyIntroduceInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.CompanyIntroduceResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompanyIntroduceModel(private val mPresenter: CompanyIntroduceInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getCompanyIntroduceRequest(header: Map<String, String>?) {
        APIService.getCompanyIntroduceRequest(header, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getCompanyIntroduceServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Any status other than 200, or a null response, counts as an error.
        if (response?.code() != 200) mPresenter.getCompanyIntroduceError(response?.code())
        else {
            val json = DataHelper.getJson(response)
            val result: CompanyIntroduceResult? =
                DataHelper.parseData(json, CompanyIntroduceResult::class.java)
            // Nothing is checked here, so a body that fails to parse reaches
            // getCompanyIntroduceFinish as null; the presenter has to handle a null result, and
            // code 2 is never sent from this model.
            mPresenter.getCompanyIntroduceFinish(result);
        }
    }
}
