/*
 * Fetches the maintenance schedule for a date and gives it to the presenter.
 * getScheduleMaintenanceRequest passes the date to APIService with this model as the Retrofit
 * callback. onResponse parses a 200 body into ScheduleMaintenanceResult for finish, and onFailure
 * covers calls that got no HTTP response. Each callback first writes a debug log line under TAG.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.ScheduleMaintenanceInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.ScheduleMaintenanceResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleMaintenanceModel(private var mPresenter: ScheduleMaintenanceInterface.RequiredPresenterOps): Callback<ResponseBody>{

    companion object {
        val TAG = ScheduleMaintenanceModel::class.java.simpleName!!
    }

    fun getScheduleMaintenanceRequest(header: Map<String, String>, date: String?){
        APIService.getScheduleMaintenanceRequest(header, date, this)
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG, "Call onResponse ${response?.code()}")
        if (response?.code() == 200) {
            val data = DataHelper.getJson(response)
            val r = DataHelper.parseData(data, ScheduleMaintenanceResult::class.java)
            // When parsing yields null, the error callback gets code 2, the data error.
            if (r != null) mPresenter.getScheduleMaintenanceFinish(r) else mPresenter.getScheduleMaintenanceError(2)
        } else {
            // One error method thus receives three kinds of value: HTTP statuses, null for a null
            // response, and the 2 from the branch above.
            mPresenter.getScheduleMaintenanceError(response?.code())
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG, "Call onFailure")
        mPresenter.getScheduleMaintenanceServerError()
    }
}
