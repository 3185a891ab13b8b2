/*
 * Lets only one company introduce fetch run at a time. The request method sets a busy flag, shows
 * waiting and passes the header map to CompanyIntroduceModel. The model reports back through
 * finish, error or server error, and each of these clears the flag before handing the outcome to
 * the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.CompanyIntroduceInterface
import com.fennolio.citizen.middle.model.CompanyIntroduceModel
import com.fennolio.citizen.services.result.CompanyIntroduceResult

/**
 * Description: The presenter for company introduce
 */
class CompanyIntroducePresenter(var mView: CompanyIntroduceInterface.RequiredViewOps) : CompanyIntroduceInterface.RequiredPresenterOps{

    private var mModel: CompanyIntroduceModel? = null
    private var mPreventLoading = false

    init {
        mModel = CompanyIntroduceModel(this)
    }

    fun getCompanyIntroduceRequest(header: Map<String,String>?) {
        if(mPreventLoading) return
        // This is set before the model is called. If a callback arrives during that call, it
        // clears the flag instead of being overwritten by it afterwards.
        mPreventLoading  = true
        mView.getCompanyIntroduceWaitingConnectServer()
        mModel?.getCompanyIntroduceRequest(header)
    }

    override fun getCompanyIntroduceFinish(result: CompanyIntroduceResult?) {
        mPreventLoading=false
        mView.getCompanyIntroduceFinish(result)

    }

    override fun getCompanyIntroduceError(code: Int?) {
        mPreventLoading=false
        mView.getCompanyIntroduceError(code)
    }

    override fun getCompanyIntroduceServerError() {
        mPreventLoading=false
        mView.getCompanyIntroduceServerError()
    }
}
