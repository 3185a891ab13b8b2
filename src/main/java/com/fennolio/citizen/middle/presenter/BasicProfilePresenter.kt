/*
 * Requests the basic profile through BasicProfileModel with only the given headers, after showing
 * the view a waiting state. It forwards the model's finish, error or connect-server-error callback
 * to the view. Its error callback carries no code, unlike the id-based presenters beside it.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.BasicProfileInterface
import com.fennolio.citizen.middle.model.BasicProfileModel
import com.fennolio.citizen.services.result.BasicProfileResult

class BasicProfilePresenter(mView: BasicProfileInterface.RequiredViewOps):BasicProfileInterface.RequiredPresenterOps {

    var mView: BasicProfileInterface.RequiredViewOps = mView
    private var mModel:BasicProfileModel? = BasicProfileModel(this)
    /**
     * Only one profile request runs at a time; this stays true until one of the callbacks below
     * runs.
     */
    private var mPreventLoading:Boolean = false

    fun getBasicProfileRequest(header:Map<String,String>){
        if(mPreventLoading == true){
            return
        }
        mPreventLoading = true
        mView.getBasicProfileWaitingConnectServer()
        mModel?.getBasicProfileRequest(header)
    }

    override fun getBasicProfileConnectServerError() {
        mPreventLoading = false
        // mView is declared non-null, so this safe call always reaches the view.
        mView?.getBasicProfileConnectServerError()
    }

    override fun getBasicProfileError() {
        mPreventLoading = false
        mView?.getBasicProfileError()
    }

    override fun getBasicProfileFinish(value: BasicProfileResult?) {
        mPreventLoading = false
        mView?.getBasicProfileFinish(value)
    }


}
