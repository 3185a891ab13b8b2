/*
 * Groups rating request callbacks for the view and the presenter, passing a nullable RatingResult
 * on finish and a nullable code on error.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.RatingResult

interface RatingInterface {
    interface RequiredViewOps {
        fun getRatingServerError()
        fun getRatingWaitingConnectServer()
        fun getRatingFinish(result: RatingResult?)
        fun getRatingError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getRatingServerError()
        fun getRatingFinish(result: RatingResult?)
        fun getRatingError(code: Int?)
    }
}
