/*
 * Building request callbacks for view and presenter: a nullable BuildingResult, a connect-server
 * error or a nullable code, plus a view-only waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.BuildingResult

interface BuildingInterface {
    interface RequiredViewOps {
        fun getBuildingFinish(result: BuildingResult?)
        fun getBuildingConnectServerError()
        fun getBuildingError(code: Int?)
        fun getBuildingWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getBuildingFinish(result: BuildingResult?)
        fun getBuildingConnectServerError()
        fun getBuildingError(code: Int?)
    }
}
