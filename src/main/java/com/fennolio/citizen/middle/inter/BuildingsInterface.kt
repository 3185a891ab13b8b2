/*
 * Buildings callbacks whose error carries no code. The presenter names its failure
 * getBuildingsServerError, while the view uses getBuildingsConnectServerError.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.BuildingsResult

interface BuildingsInterface {
    interface RequiredViewOps {
        fun getBuildingsFinish(value: BuildingsResult?)
        fun getBuildingsConnectServerError()
        fun getBuildingsError()
        fun getBuildingsWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getBuildingsFinish(value: BuildingsResult?)
        fun getBuildingsServerError()
        fun getBuildingsError()
    }
}
