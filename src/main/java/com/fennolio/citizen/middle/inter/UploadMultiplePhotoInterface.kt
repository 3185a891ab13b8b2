/*
 * Declares the callbacks for uploading several photos; success delivers a nullable list of
 * PhotoUploadResult, and failure delivers either a nullable code or a connection error.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.PhotoUploadResult

interface UploadMultiplePhotoInterface {
    interface RequiredViewOps {
        /**
         * Only the view side has this waiting callback; the presenter side mirrors the other
         * three.
         */
        fun getUploadMultiplePhotoWaitingConnectServer()
        fun getUploadMultiplePhotoFinish(value: List<PhotoUploadResult>?)
        fun getUploadMultiplePhotoError(code: Int?)
        fun getUploadMultiplePhotoConnectServerError()
    }

    interface RequiredPresenterOps {
        fun getUploadMultiplePhotoFinish(value: List<PhotoUploadResult>?)
        fun getUploadMultiplePhotoError(code: Int?)
        fun getUploadMultiplePhotoConnectServerError()
    }
}
