/*
 * Uploads an avatar as multipart parts through UploadAvatarModel and relays the result to the
 * view. getUploadAvatarRequest is ignored while an earlier upload is pending. Otherwise it sets
 * the busy flag, shows a waiting state and calls the model, and the error, finish and server-error
 * callbacks each reset the flag before notifying the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.UploadAvatarInterface
import com.fennolio.citizen.middle.model.UploadAvatarModel
import com.fennolio.citizen.services.result.UploadAvatarResult
import okhttp3.MultipartBody

class UploadAvatarPresenter(mView: UploadAvatarInterface.RequiredViewOps) : UploadAvatarInterface.RequiredPresenterOps {
    var mView: UploadAvatarInterface.RequiredViewOps = mView
    private var mModel: UploadAvatarModel? = null
    private var mPreventLoading = false

    init {
        mModel = UploadAvatarModel(this)
    }

    fun getUploadAvatarRequest(header: Map<String, String>, userId: String?, parts: List<MultipartBody.Part>) {
        // A second call during an upload returns here without showing the waiting state again.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getUploadAvatarWaitingConnectServer()
        mModel?.getUploadAvatarRequest(header, userId, parts)
    }

    override fun getUploadAvatarError(code: Int?) {
        mPreventLoading = false
        mView.getUploadAvatarError(code)
    }

    override fun getUploadAvatarFinish(value: UploadAvatarResult?) {
        mPreventLoading = false
        mView.getUploadAvatarFinish(value)
    }

    override fun getUploadAvatarServerError() {
        mPreventLoading = false
        mView.getUploadAvatarServerError()
    }
}
