/*
 * Fetches the city list without arguments and delivers it to the presenter as a mutable list of
 * CityResult. onResponse parses a JSON array, and onFailure reports a connection error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.CitiesInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.CityResult
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CitiesModel (private val mPresenter: CitiesInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getCitiesRequest(){
        APIService.getCitiesRequest(this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getCitiesConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response?.code() != 200){
            mPresenter.getCitiesError(response?.code())
        } else{
            // The anonymous TypeToken subclass keeps the full List<CityResult> type at runtime,
            // which Gson needs in order to build CityResult elements.
            val models = DataHelper.parseListData(response, object : TypeToken<List<CityResult>>() {}.type)
            val isNull = models == null
            // An empty array is not null, so an empty city list reaches getCitiesFinish and not
            // this error path.
            if (isNull) {
                mPresenter.getCitiesError(2)
            } else if (!isNull && models != null) {
                mPresenter.getCitiesFinish(models as MutableList<CityResult>)
            }
        }
    }


}
