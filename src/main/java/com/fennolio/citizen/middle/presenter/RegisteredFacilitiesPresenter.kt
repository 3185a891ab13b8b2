/*
 * Loads a page of registered facilities, filtered by an optional date string and page number,
 * through RegisteredFacilitiesModel and hands the result or failure to the view. Both date and
 * page are passed through unchanged, nulls included.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.RegisteredFacilitiesInterface
import com.fennolio.citizen.middle.model.RegisteredFacilitiesModel
import com.fennolio.citizen.services.result.RegisteredFacilitiesResult

class RegisteredFacilitiesPresenter(var mView: RegisteredFacilitiesInterface.RequiredViewOps): RegisteredFacilitiesInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false
    private var mModel: RegisteredFacilitiesModel? = RegisteredFacilitiesModel(this)


    fun getRegisteredFacilitiesRequest(header: Map<String, String>,
                                       date: String?,
                                       page: Int?) {

        // While one page loads, a request for another page or date is dropped, not queued; ask
        // again after a callback clears the flag.
        if (mPreventLoading) return

        mPreventLoading = true

        mView.getRegisteredFacilitiesWaitingConnectServer()

        mModel?.getRegisteredFacilitiesRequest(header, date, page)
    }

    override fun getRegisteredFacilitiesFinish(value: RegisteredFacilitiesResult?) {

        mPreventLoading = false
        mView.getRegisteredFacilitiesFinish(value)
    }

    override fun getRegisteredFacilitiesError(code: Int?) {

        mPreventLoading = false
        mView.getRegisteredFacilitiesError(code)
    }

    override fun getRegisteredFacilitiesServerError() {

        mPreventLoading = false
        mView.getRegisteredFacilitiesServerError()
    }
}
