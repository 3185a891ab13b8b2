/*
 * Uploads a list of photo parts through UploadMultiplePhotoModel and forwards the results or
 * failures to the view. The request method and the three callbacks share mPreventLoading. It goes
 * true before the model is called and back to false in whichever callback the model invokes.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.UploadMultiplePhotoInterface
import com.fennolio.citizen.middle.model.UploadMultiplePhotoModel
import com.fennolio.citizen.services.result.PhotoUploadResult
import okhttp3.MultipartBody

class UploadMultiplePhotoPresenter(mView: UploadMultiplePhotoInterface.RequiredViewOps) : UploadMultiplePhotoInterface.RequiredPresenterOps {
    var mView: UploadMultiplePhotoInterface.RequiredViewOps = mView
    private var mModel: UploadMultiplePhotoModel? = null
    private var mPreventLoading = false

    init {
        mModel = UploadMultiplePhotoModel(this)
    }

    fun getUploadMultiplePhotoRequest(parts: List<MultipartBody.Part>) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getUploadMultiplePhotoWaitingConnectServer()
        mModel?.getUploadMultiplePhotoRequest(parts)
    }

    /**
     * The result list is passed to the view as it is, including when it is null.
     */
    override fun getUploadMultiplePhotoFinish(result: List<PhotoUploadResult>?) {
        mPreventLoading = false
        mView.getUploadMultiplePhotoFinish(result)
    }

    override fun getUploadMultiplePhotoError(code: Int?) {
        mPreventLoading = false
        mView.getUploadMultiplePhotoError(code)
    }

    override fun getUploadMultiplePhotoConnectServerError() {
        mPreventLoading = false
        mView.getUploadMultiplePhotoConnectServerError()
    }
}
