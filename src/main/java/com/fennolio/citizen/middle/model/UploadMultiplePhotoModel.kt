/*
 * Uploads several photo parts through APIService, with this model as its callback, and reports a
 * list of upload results to the presenter. On 200, DataHelper.parseUploadIssueData turns the
 * response into a PhotoUploadResult list. A non-null list finishes, and a null one gives error
 * code 2. Other statuses pass their code to the error call, and a failed call reports a connection
 * error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.UploadMultiplePhotoInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.PhotoUploadResult

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadMultiplePhotoModel constructor(private val mPresenter: UploadMultiplePhotoInterface.RequiredPresenterOps) : Callback<ResponseBody> {
    fun getUploadMultiplePhotoRequest(parts: List<MultipartBody.Part>) {
        APIService.getUploadMultiplePhotoRequest(parts, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getUploadMultiplePhotoConnectServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        when (response?.code()) {
            200 -> {
                val uploadResultList: List<PhotoUploadResult>? = DataHelper.parseUploadIssueData(response)
                // Despite its name, uploadFailed is true when the list parsed, so the first branch
                // is the success path.
                val uploadFailed: Boolean = (uploadResultList != null)
                if (uploadFailed) {
                    if (uploadResultList != null) {
                        mPresenter.getUploadMultiplePhotoFinish(uploadResultList)
                    }
                } else if (!uploadFailed) {
                    mPresenter.getUploadMultiplePhotoError(2)
                }
            }
            else -> {
                mPresenter.getUploadMultiplePhotoError(response?.code())
            }
        }
    }

}
