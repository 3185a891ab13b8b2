/*
 * Fetches a page of services through ServicesModel and passes the ServicesResult, an error code or
 * a server-error signal back to the view. Only one fetch runs at a time.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.ServicesInterface
import com.fennolio.citizen.middle.model.ServicesModel
import com.fennolio.citizen.services.result.ServicesResult

class ServicesPresenter (var mView: ServicesInterface.RequiredViewOps) : ServicesInterface.RequiredPresenterOps{

    private var mPreventLoading: Boolean = false

    private var mModel: ServicesModel? = ServicesModel(
        this
    )


    fun getServicesRequest(header: Map<String, String>, page: Int?) {

        if (mPreventLoading) return

        mPreventLoading = true

        mView.getServicesWaitingConnectServer()

        // The page number, possibly null, goes to the model as given; the presenter keeps no page
        // counter of its own.
        mModel?.getServicesRequest(header, page)
    }

    override fun getServicesFinish(value: ServicesResult?) {

        mPreventLoading = false
        mView.getServicesFinish(value)
    }

    override fun getServicesError(code: Int?) {

        mPreventLoading = false
        mView.getServicesError(code)
    }

    override fun getServicesServerError() {

        mPreventLoading = false
        mView.getServicesServerError()
    }
}
