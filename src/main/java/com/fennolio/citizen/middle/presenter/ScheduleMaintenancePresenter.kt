/*
 * Fetches scheduled maintenance for an optional date through ScheduleMaintenanceModel and reports
 * the ScheduleMaintenanceResult, error code or server error to the view. The view is told it is
 * waiting before the model call starts.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.ScheduleMaintenanceInterface
import com.fennolio.citizen.middle.model.ScheduleMaintenanceModel
import com.fennolio.citizen.services.result.ScheduleMaintenanceResult

class ScheduleMaintenancePresenter (var mView: ScheduleMaintenanceInterface.RequiredViewOps): ScheduleMaintenanceInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: ScheduleMaintenanceModel? = ScheduleMaintenanceModel(this)


    fun getScheduleMaintenanceRequest(header: Map<String, String>, date: String?) {

        // Guards against overlapping fetches; the flag returns to false in each of the three
        // overrides, whether the fetch succeeded or failed.
        if (mPreventLoading) return

        mPreventLoading = true

        mView.getScheduleMaintenanceWaitingConnectServer()

        mModel?.getScheduleMaintenanceRequest(header, date)
    }

    override fun getScheduleMaintenanceFinish(value: ScheduleMaintenanceResult?) {

        mPreventLoading = false
        mView.getScheduleMaintenanceFinish(value)
    }

    override fun getScheduleMaintenanceError(code: Int?) {

        mPreventLoading = false
        mView.getScheduleMaintenanceError(code)
    }

    override fun getScheduleMaintenanceServerError() {

        mPreventLoading = false
        mView.getScheduleMaintenanceServerError()
    }
}
