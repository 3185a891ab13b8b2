/*
 * Submits a FileRequest with headers through FileModel and relays the reply to the view. A busy
 * flag allows only one pending request. Each of the three callbacks (result, error code, server
 * error) clears the flag first so the view can start a new request from inside its handler.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.FileInterface
import com.fennolio.citizen.middle.model.FileModel
import com.fennolio.citizen.services.request.FileRequest
import com.fennolio.citizen.services.result.FileResult

/**
 * Description: The presenter for file
 */
class FilePresenter(var mView: FileInterface.RequiredViewOps) : FileInterface.RequiredPresenterOps{

    private var mModel: FileModel? = null
    private var mPreventLoading = false

    init {
        mModel = FileModel(this)
    }

    fun getFileRequest(header:Map<String,String>,request: FileRequest) {
        // A duplicate call during a pending request returns silently, with no view callback.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getFileWaitingConnectServer()
        mModel?.getFileRequest(header,request)
    }

    override fun getFileFinish(result: FileResult?) {
        mPreventLoading=false
        mView.getFileFinish(result)
    }

    override fun getFileError(code: Int?) {
        mPreventLoading=false
        mView.getFileError(code)
    }

    override fun getFileServerError() {
        mPreventLoading=false
        mView.getFileServerError()
    }
}
