/*
 * Uploads avatar image parts for a user through APIService and reports the result to the presenter
 * through a private callback object. A 200 reply is parsed by DataHelper into UploadAvatarResult
 * and passed to getUploadAvatarFinish; if parsing yields null, the presenter gets error code 2.
 * Any other status passes its code to getUploadAvatarError, and a failed call goes to
 * getUploadAvatarServerError.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.UploadAvatarInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.UploadAvatarResult

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadAvatarModel constructor(private var mPresenter: UploadAvatarInterface.RequiredPresenterOps) {
    private val uploadAvatarCallback = object : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            mPresenter.getUploadAvatarServerError()
        }

        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
            // A null response falls to else, which passes a null code to getUploadAvatarError.
            when (response?.code()) {
                200 -> {
                    val uploadAvatarResult: UploadAvatarResult? = DataHelper.parseData(response, UploadAvatarResult::class.java)
                    val uploadAvatarFailed: Boolean = (uploadAvatarResult == null)

                    if (uploadAvatarFailed) {
                        mPresenter.getUploadAvatarError(2)
                    } else if (!uploadAvatarFailed && uploadAvatarResult != null) {
                        mPresenter.getUploadAvatarFinish(uploadAvatarResult)
                    }
                }
                else -> {
                    mPresenter.getUploadAvatarError(response?.code())
                }
            }
        }

    }

    /**
     * The parts are forwarded unchanged, so the caller must build the multipart body.
     */
    fun getUploadAvatarRequest(header: Map<String, String>, userId: String?, parts: List<MultipartBody.Part>) {
        APIService.uploadAvatarRequest(header, userId, parts, uploadAvatarCallback)
    }
}
