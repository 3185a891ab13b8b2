/*
 * Declares the callbacks for a facilities request. Both the view and presenter sides share
 * server-error, finish and error callbacks, and RequiredViewOps adds a waiting-for-connection
 * notice.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.FacilitiesResult

interface FacilitiesInterface {

    interface RequiredViewOps {
        fun getFacilitiesServerError()
        fun getFacilitiesWaitingConnectServer()
        fun getFacilitiesFinish(value: FacilitiesResult?)
        fun getFacilitiesError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getFacilitiesServerError()
        fun getFacilitiesFinish(value: FacilitiesResult?)
        fun getFacilitiesError(code: Int?)
    }
}
