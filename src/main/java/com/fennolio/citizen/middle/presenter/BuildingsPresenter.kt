/*
 * Requests buildings through BuildingsModel with only headers, and routes the model's
 * server-error, error and finish callbacks to the view. A busy flag makes a call return early
 * while an earlier request is still unanswered.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.BuildingsInterface
import com.fennolio.citizen.middle.model.BuildingsModel
import com.fennolio.citizen.services.result.BuildingsResult

class BuildingsPresenter(mView:BuildingsInterface.RequiredViewOps):BuildingsInterface.RequiredPresenterOps {

    var mView: BuildingsInterface.RequiredViewOps = mView
    private var mModel: BuildingsModel? = BuildingsModel(this)
    /**
     * Reset by each override before the view is called.
     */
    private var mPreventLoading:Boolean = false

    fun getBuildingsRequest(header:Map<String,String>){
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        mView.getBuildingsWaitingConnectServer()
        mModel?.getBuildingsRequest(header)
    }

    /**
     * The model's server error reaches the view under the name getBuildingsConnectServerError.
     */
    override fun getBuildingsServerError() {
        mPreventLoading = false
        mView.getBuildingsConnectServerError()
    }

    override fun getBuildingsError() {
        mPreventLoading = false
        mView.getBuildingsError()
    }

    override fun getBuildingsFinish(value: BuildingsResult?) {
        mPreventLoading = false
        mView.getBuildingsFinish(value)
    }
}
