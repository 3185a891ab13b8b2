/*
 * Fetches the districts of one city and passes them to the presenter as a mutable list of
 * DistrictResult. It works like CitiesModel, with the city passed as the only request argument.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.DistrictsInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.DistrictResult
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DistrictsModel  (private val mPresenter: DistrictsInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getDistrictsRequest(city : String?){
        // A null city is forwarded as is.
        APIService.getDistrictsRequest(city,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getDistrictsConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if(response?.code() != 200){
            mPresenter.getDistrictsError(response?.code())
        } else{
            // The TypeToken keeps List<DistrictResult> at runtime so Gson can build typed elements
            // from the JSON array.
            val models = DataHelper.parseListData(response, object : TypeToken<List<DistrictResult>>() {}.type)
            val isNull = models == null
            // An empty district list is not null and goes to getDistrictsFinish, not here.
            if (isNull) {
                mPresenter.getDistrictsError(2)
            } else if (!isNull && models != null) {
                mPresenter.getDistrictsFinish(models as MutableList<DistrictResult>)
            }
        }
    }


}
