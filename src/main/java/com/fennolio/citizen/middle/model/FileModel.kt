/*
 * Requests a file described by a FileRequest and reports the parsed FileResult or an error code to
 * the presenter. This instance is the Retrofit callback that APIService invokes.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.FileInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.request.FileRequest
import com.fennolio.citizen.services.result.FileResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FileModel(private val mPresenter: FileInterface.RequiredPresenterOps)
    : Callback<ResponseBody> {

    fun getFileRequest(header: Map<String, String>,
                       request: FileRequest) {

        APIService.getFileRequest(header, request, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {

        mPresenter.getFileServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {

        if (response?.code() == 200) {

            // Here parseData receives the Response itself, not a JSON string from getJson. Its
            // result is forwarded without a null check.
            val result = DataHelper.parseData(response, FileResult::class.java)

            mPresenter.getFileFinish(result)

        } else {

            // A non-200 status passes its code, and a null response passes null.
            mPresenter.getFileError(response?.code())
        }
    }
}
