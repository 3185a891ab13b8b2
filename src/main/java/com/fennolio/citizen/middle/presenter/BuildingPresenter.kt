/*
 * Looks up one building by id through BuildingModel and drops any call made while a lookup still
 * waits for its callback. The model, built with this presenter, answers through the
 * connect-server-error, error-code or finish override. Each of these clears the flag and notifies
 * the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.BuildingInterface
import com.fennolio.citizen.middle.model.BuildingModel
import com.fennolio.citizen.services.result.BuildingResult

class BuildingPresenter(mView: BuildingInterface.RequiredViewOps):BuildingInterface.RequiredPresenterOps {

    var mView: BuildingInterface.RequiredViewOps = mView
    private var mModel: BuildingModel? = BuildingModel(this)
    /**
     * Raised in getBuildingRequest and lowered in all three overrides, so it is false again once
     * any answer arrives.
     */
    private var mPreventLoading:Boolean = false

    fun getBuildingRequest(header:Map<String,String>,id:String?){
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        // mView cannot be null by its type, so this call is never skipped.
        mView?.getBuildingWaitingConnectServer()
        mModel?.getBuildingRequest(header,id)
    }

    override fun getBuildingConnectServerError() {
        mPreventLoading = false
        mView?.getBuildingConnectServerError()
    }

    override fun getBuildingError(code: Int?) {
        mPreventLoading = false
        mView?.getBuildingError(code)
    }

    override fun getBuildingFinish(value: BuildingResult?) {
        mPreventLoading = false
        mView?.getBuildingFinish(value)
    }
}
