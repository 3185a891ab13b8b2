/*
 * Declares the callbacks for code verification, mirrored between view and presenter, with only the
 * view side having a waiting callback; results arrive as a nullable VerifyCodeResult.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.VerifyCodeResult

interface VerifyCodeInterface {
    interface RequiredViewOps {
        fun getVerifyCodeWaitingConnectServer()
        fun getVerifyCodeFinish(value: VerifyCodeResult?)
        fun getVerifyCodeError(code: Int?)
        fun getVerifyCodeConnectServerError()
    }

    interface RequiredPresenterOps {
        fun getVerifyCodeFinish(value: VerifyCodeResult?)
        fun getVerifyCodeError(code: Int?)
        fun getVerifyCodeConnectServerError()
    }
}
