/*
 * Relays an apartment lookup: the request passes headers and id to ApartmentModel after showing
 * the view a waiting state. Whichever of the finish, error-code or server-error callbacks the
 * model invokes clears the busy flag and forwards to the matching view method.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.ApartmentInterface
import com.fennolio.citizen.middle.model.ApartmentModel
import com.fennolio.citizen.services.result.ApartmentResult

class ApartmentPresenter(mView: ApartmentInterface.RequiredViewOps):ApartmentInterface.RequiredPresenterOps {

    var mView: ApartmentInterface.RequiredViewOps = mView
    private var mModel: ApartmentModel? = ApartmentModel(this)
    /**
     * Guards against overlapping requests; it is set in the request method and reset in every
     * callback.
     */
    private var mPreventLoading:Boolean = false

    fun getApartmentRequest(header:Map<String,String>,id:String?){
        if(mPreventLoading == true){
            return
        }
        // Set before the model call, so a callback that runs during that call still leaves the
        // flag cleared afterwards.
        mPreventLoading = true
        mView.getApartmentWaitingConnectServer()
        mModel?.getApartmentRequest(header,id)
    }

    override fun getApartmentFinish(value: ApartmentResult?) {
        mPreventLoading = false
        mView.getApartmentFinish(value)
    }

    override fun getApartmentError(code: Int?) {
        mPreventLoading = false
        mView.getApartmentError(code)
    }

    override fun getApartmentServerError() {
        mPreventLoading = false
        mView.getApartmentServerError()
    }
}
