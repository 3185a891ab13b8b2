/*
 * Fetches an address by id through APIService and turns the outcome into one presenter callback: a
 * server error, a non-200 status or a parsed AddressResult.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.AddressInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.AddressResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own Retrofit callback, so every request made by this instance reports to the same
 * presenter.
 */
class AddressModel(private val mPresenter: AddressInterface.RequiredPresenterOps): Callback<ResponseBody> {
    fun getAddressRequest(id: String?) {
        APIService.getAddress(id, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getAddressServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // A null response makes the comparison null == 200, which is false, so it reports
        // getAddressError(null).
        if (!(response?.code() == 200)) {
            mPresenter.getAddressError(response?.code())
            return
        }
        val result = DataHelper.parseData(response, AddressResult::class.java)
        mPresenter.getAddressFinish(result)
    }
}
