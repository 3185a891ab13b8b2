/*
 * Declares callbacks for registering a facility. Both layers share server-error, finish and error
 * methods with a nullable RegisterFacilityResult and code, and the view adds a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.RegisterFacilityResult

interface RegisterFacilityInterface {
    interface RequiredViewOps {
        fun getRegisterFacilityServerError()
        fun getRegisterFacilityWaitingConnectServer()
        fun getRegisterFacilityFinish(result: RegisterFacilityResult?)
        fun getRegisterFacilityError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getRegisterFacilityServerError()
        fun getRegisterFacilityFinish(result: RegisterFacilityResult?)
        fun getRegisterFacilityError(code: Int?)
    }
}
