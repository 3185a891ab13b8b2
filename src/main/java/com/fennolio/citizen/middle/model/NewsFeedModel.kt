/*
 * Fetches a page of news feed items filtered by the given format, search text, date and type, with
 * the given limit and page number, then reports to the presenter. The request method forwards
 * every argument unchanged to APIService, with this object as the callback. onResponse turns a 200
 * body into a NewsFeedResult.
 */
package com.fennolio.citizen.middle.model

import android.content.Context

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.NewsFeedInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.NewsFeedResult

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsFeedModel(var mContext: Context, private var mPresenter: NewsFeedInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getNewsFeedRequest(header: Map<String, String>, userId: String?,format:String,search:String,filterDate:String,limit:Int,page: Int,type: String){
        APIService.getNewsFeedRequest(header, userId,format,search,filterDate,limit,page,type, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getNewsFeedConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        val code = response?.code()
        if (code == null || code != 200)
            // Non-200 statuses pass their own code, and a missing response passes null.
            mPresenter.getNewsFeedError(response?.code())
        else {
            val json = DataHelper.getJson(response)
            val result = DataHelper.parseData(json, NewsFeedResult::class.java)
            // A null parse result goes to the error path with the response code.
            if (result != null) mPresenter.getNewsFeedFinish(result) else mPresenter.getNewsFeedError(code)
        }
    }
}
