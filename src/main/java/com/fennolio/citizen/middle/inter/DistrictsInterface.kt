/*
 * A class with no members of its own that only groups the two district callback interfaces; these
 * pass a nullable list of DistrictResult or a nullable error code.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.DistrictResult

class DistrictsInterface {
    interface RequiredViewOps {
        fun getDistrictsFinish(value: List<DistrictResult>?)
        fun getDistrictsConnectServerError()
        fun getDistrictsError(code: Int?)
        fun getDistrictsWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getDistrictsFinish(value: List<DistrictResult>?)
        fun getDistrictsConnectServerError()
        fun getDistrictsError(code: Int?)
    }
}
