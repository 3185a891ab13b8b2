/*
 * Fetches filter data for a user id and delivers it to the presenter. The model registers itself
 * as the Retrofit callback, so onResponse or onFailure reports back.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.FilterInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.FilterResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilterModel(private val mPresenter: FilterInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getFilterRequest(header: Map<String, String>,
                         userId: String?) {

        APIService.getFilterRequest(header, userId, this)
    }

    /**
     * Called for transport failures such as no connection or a timeout, where there is no HTTP
     * status.
     */
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getFilterServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        if (response?.code() == 200) {

            // As in FileModel, the Response goes to parseData directly and the result is passed on
            // without a null check.
            val result = DataHelper.parseData(response, FilterResult::class.java)

            mPresenter.getFilterFinish(result)

        } else {

            mPresenter.getFilterError(response?.code())
        }
    }
}
