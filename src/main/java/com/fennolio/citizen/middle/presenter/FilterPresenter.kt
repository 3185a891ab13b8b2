/*
 * Loads filter data for a user. getFilterRequest blocks repeated calls while one is pending, shows
 * waiting and forwards the headers and userId to FilterModel. The model's finish, error and
 * server-error callbacks each reset the block and pass their outcome to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.FilterInterface
import com.fennolio.citizen.middle.model.FilterModel
import com.fennolio.citizen.services.result.FilterResult

/**
 * Description: The presenter for filter
 */
class FilterPresenter(var mView: FilterInterface.RequiredViewOps) : FilterInterface.RequiredPresenterOps{

    private var mModel: FilterModel? = null
    private var mPreventLoading = false

    init {
        mModel = FilterModel(this)
    }

    fun getFilterRequest(header:Map<String,String>,userId: String?) {
        if (mPreventLoading) return
        // Raised before delegating, so a reply that arrives synchronously still leaves the flag
        // cleared.
        mPreventLoading = true
        mView.getFilterWaitingConnectServer()
        mModel?.getFilterRequest(header,userId)
    }

    override fun getFilterFinish(result: FilterResult?) {
        mPreventLoading=false
        mView.getFilterFinish(result)
    }

    override fun getFilterError(code: Int?) {
        mPreventLoading=false
        mView.getFilterError(code)
    }

    override fun getFilterServerError() {
        mPreventLoading=false
        mView.getFilterServerError()
    }
}
