/*
 * View and presenter callbacks for a registered facilities request. Finish carries a nullable
 * RegisteredFacilitiesResult, error carries a nullable code, and only the view declares the
 * waiting-for-server callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.RegisteredFacilitiesResult

interface RegisteredFacilitiesInterface {
    interface RequiredViewOps {
        fun getRegisteredFacilitiesServerError()
        fun getRegisteredFacilitiesWaitingConnectServer()
        fun getRegisteredFacilitiesFinish(result: RegisteredFacilitiesResult?)
        fun getRegisteredFacilitiesError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getRegisteredFacilitiesServerError()
        fun getRegisteredFacilitiesFinish(result: RegisteredFacilitiesResult?)
        fun getRegisteredFacilitiesError(code: Int?)
    }
}
