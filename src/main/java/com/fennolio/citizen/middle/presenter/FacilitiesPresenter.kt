/*
 * Fetches facilities for a quarter one page at a time. getFacilitiesRequest refuses to start while
 * a fetch is pending, shows waiting and passes the headers, idQuarter and page to FacilitiesModel.
 * The result, error code or server error comes back through the callbacks, and each of them clears
 * the busy flag.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.FacilitiesInterface
import com.fennolio.citizen.middle.model.FacilitiesModel
import com.fennolio.citizen.services.result.FacilitiesResult

/**
 * Description: The presenter for facilities
 */
class FacilitiesPresenter(var mView: FacilitiesInterface.RequiredViewOps) : FacilitiesInterface.RequiredPresenterOps{

    private var mModel: FacilitiesModel? = null
    private var mPreventLoading = false

    init {
        mModel = FacilitiesModel(this)
    }

    fun getFacilitiesRequest(header:Map<String,String>,idQuarter:String?,page:Int) {
        // A page requested while an earlier page is still loading is ignored. A caller that pages
        // on scroll must ask again after a finish or error callback.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getFacilitiesWaitingConnectServer()
        mModel?.getFacilitiesRequest(header,idQuarter,page)
    }

    override fun getFacilitiesFinish(value: FacilitiesResult?) {
        mPreventLoading=false
        mView.getFacilitiesFinish(value)
    }

    override fun getFacilitiesError(code: Int?) {
        mPreventLoading=false
        mView.getFacilitiesError(code)
    }

    override fun getFacilitiesServerError() {
        mPreventLoading=false
        mView.getFacilitiesServerError()
    }

}
