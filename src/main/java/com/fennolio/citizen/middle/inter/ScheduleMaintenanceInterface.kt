/*
 * Declares scheduled maintenance callbacks for view and presenter. Each delivers a nullable
 * ScheduleMaintenanceResult or a nullable error code, and the view interface has one extra
 * callback for waiting.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.ScheduleMaintenanceResult

interface ScheduleMaintenanceInterface {
    interface RequiredViewOps {
        fun getScheduleMaintenanceServerError()
        fun getScheduleMaintenanceWaitingConnectServer()
        fun getScheduleMaintenanceFinish(result: ScheduleMaintenanceResult?)
        fun getScheduleMaintenanceError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getScheduleMaintenanceServerError()
        fun getScheduleMaintenanceFinish(result: ScheduleMaintenanceResult?)
        fun getScheduleMaintenanceError(code: Int?)
    }
}
