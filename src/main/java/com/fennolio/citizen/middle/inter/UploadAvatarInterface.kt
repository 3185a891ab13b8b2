/*
 * Declares the callbacks for an avatar upload. The view side adds a waiting callback, and both
 * sides share a nullable UploadAvatarResult, a nullable error code and a server-error signal.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.UploadAvatarResult

interface UploadAvatarInterface {
    interface RequiredViewOps {
        fun getUploadAvatarWaitingConnectServer()
        fun getUploadAvatarFinish(value: UploadAvatarResult?)
        fun getUploadAvatarError(code: Int?)
        fun getUploadAvatarServerError()
    }
    interface RequiredPresenterOps {
        fun getUploadAvatarFinish(value: UploadAvatarResult?)
        fun getUploadAvatarError(code: Int?)
        fun getUploadAvatarServerError()
    }
}
