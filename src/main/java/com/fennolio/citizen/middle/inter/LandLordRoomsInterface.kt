/*
 * A class holding only nested interfaces, which scope rooms request callbacks that deliver a
 * nullable LandLordRoomsResult or a nullable error code. The view side also has a waiting
 * callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordRoomsResult

class LandLordRoomsInterface {

    interface RequiredViewOps {
        fun getLandLordRoomsConnectServerError()
        fun getLandLordRoomsWaitingConnectServer()
        fun getLandLordRoomsFinish(value: LandLordRoomsResult?)
        fun getLandLordRoomsError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordRoomsConnectServerError()
        fun getLandLordRoomsFinish(value: LandLordRoomsResult?)
        fun getLandLordRoomsError(code: Int?)
    }
}
