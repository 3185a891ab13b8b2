package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.WardResult

/**
 * Groups the ward-list callbacks as nested interfaces inside a plain class, so implementers name
 * them as WardsInterface.RequiredViewOps or WardsInterface.RequiredPresenterOps.
 */
class WardsInterface {
    interface RequiredViewOps {
        fun getWardsWaitingConnectServer()
        fun getWardsFinish(value: List<WardResult>?)
        fun getWardsError(code: Int?)
        fun getWardsConnectServerError()
    }
    interface RequiredPresenterOps {
        fun getWardsFinish(value: List<WardResult>?)
        fun getWardsError(code: Int?)
        fun getWardsConnectServerError()
    }
}
