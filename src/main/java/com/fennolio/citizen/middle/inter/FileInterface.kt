/*
 * Groups the view and presenter callbacks for a file request, each reporting a server error, a
 * nullable FileResult or a nullable error code.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.FileResult

interface FileInterface {
    interface RequiredViewOps {
        fun getFileServerError()
        fun getFileWaitingConnectServer()
        fun getFileFinish(result: FileResult?)
        fun getFileError(code: Int?)
    }
    interface RequiredPresenterOps {
        fun getFileServerError()
        fun getFileFinish(result: FileResult?)
        fun getFileError(code: Int?)
    }
}
