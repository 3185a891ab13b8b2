/*
 * Declares quarter callbacks for view and presenter. Finish receives a nullable list of
 * QuarterResult rather than a single object, and that list may also be empty.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.QuarterResult

interface QuarterInterface {
    interface RequiredViewOps {
        fun getQuarterServerError()
        fun getQuarterWaitingConnectServer()
        fun getQuarterFinish(result: List<QuarterResult>?)
        fun getQuarterError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getQuarterServerError()
        fun getQuarterFinish(result: List<QuarterResult>?)
        fun getQuarterError(code: Int?)
    }
}
