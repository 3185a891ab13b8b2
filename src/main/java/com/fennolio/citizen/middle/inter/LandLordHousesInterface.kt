/*
 * A class with no members of its own that only scopes the view and presenter callbacks for a
 * houses request returning a nullable LandLordHousesResult.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordHousesResult

class LandLordHousesInterface {

    interface RequiredViewOps {
        fun getLandLordHousesConnectServerError()
        fun getLandLordHousesWaitingConnectServer()
        fun getLandLordHousesFinish(value: LandLordHousesResult?)
        fun getLandLordHousesError(code: Int?)
    }
    interface RequiredPresenterOps {
        fun getLandLordHousesConnectServerError()
        fun getLandLordHousesFinish(value: LandLordHousesResult?)
        fun getLandLordHousesError(code: Int?)
    }
}
