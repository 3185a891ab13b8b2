/*
 * Coordinates loading contacts filtered by category and quarter. getContactsRequest blocks
 * overlapping calls, tells the view to wait and forwards the headers and filters to ContactsModel.
 * The model's finish, error and server-error callbacks each clear the block and relay the outcome
 * to the view.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.ContactsInterface
import com.fennolio.citizen.middle.model.ContactsModel
import com.fennolio.citizen.services.result.ContactsResult

/**
 * Description: The presenter for contacts
 */
class ContactsPresenter (var mView: ContactsInterface.RequiredViewOps) : ContactsInterface.RequiredPresenterOps{

    private var mModel: ContactsModel? = null
    /**
     * While this is true, further getContactsRequest calls are dropped rather than queued, so
     * their category and idQuarter values are lost.
     */
    private var mPreventLoading = false


    init {
        mModel = ContactsModel(this)
    }
    fun getContactsRequest(header: Map<String,String>,category: String?,idQuarter: String?) {
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getContactsWaitingConnectServer()
        mModel?.getContactsRequest(header,category,idQuarter)
    }

    override fun getContactsFinish(value: ContactsResult?) {
        mPreventLoading=false
        mView.getContactsFinish(value)
    }

    override fun getContactsError(code: Int?) {
        mPreventLoading=false
        mView.getContactsError(code)
    }

    override fun getContactsServerError() {
        mPreventLoading=false
        mView.getContactsServerError()
    }
}
