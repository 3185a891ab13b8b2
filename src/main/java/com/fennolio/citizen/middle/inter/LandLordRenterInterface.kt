/*
 * Declares renter request callbacks for the view and the presenter. The view adds a waiting state,
 * and finish and error pass a nullable LandLordRenterResult and a nullable code.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordRenterResult

interface LandLordRenterInterface {

    interface RequiredViewOps {
        fun getLandLordRenterConnectServerError()
        fun getLandLordRenterWaitingConnectServer()
        fun getLandLordRenterFinish(value: LandLordRenterResult?)
        fun getLandLordRenterError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordRenterConnectServerError()
        fun getLandLordRenterFinish(value: LandLordRenterResult?)
        fun getLandLordRenterError(code: Int?)
    }
}
