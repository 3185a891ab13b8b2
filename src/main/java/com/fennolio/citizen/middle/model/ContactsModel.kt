/*
 * Requests contacts for a category and a quarter id, and reports a parsed ContactsResult, an error
 * code, or a connection failure to the presenter. The model is its own Retrofit callback, and each
 * outcome is logged under the class-name tag before the presenter is called.
 */
package com.fennolio.citizen.middle.model

import android.util.Log
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.ContactsInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.ContactsResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactsModel(private val mPresenter : ContactsInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {
    companion object {
        /**
         * The class simple name is used as the log tag, and !! asserts that it is non-null.
         */
        val TAG = ContactsModel::class.java.simpleName!!
    }

    fun getContactsRequest(header: Map<String, String>,
                           category: String?,idQuarter: String?){
        APIService.getContactsRequest(header,category,idQuarter,this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        Log.d(TAG,"Call onFailure")
        mPresenter.getContactsServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        Log.d(TAG,"Call onResponse "+response?.code())
        if(response?.code() != 200) {
            // A null response also comes here, with a null code.
            mPresenter.getContactsError(response?.code())
        } else{
            val parseData = DataHelper.getJson(response)
            val modelsTmp = DataHelper.parseData(parseData, ContactsResult::class.java)
            if (modelsTmp != null) {
                mPresenter.getContactsFinish(modelsTmp)
            } else mPresenter.getContactsError(2)
        }
    }
}
