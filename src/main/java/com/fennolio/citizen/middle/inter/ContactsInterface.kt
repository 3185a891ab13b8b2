/*
 * Contacts request callbacks that deliver a nullable ContactsResult, a server error or a nullable
 * code; the view contract also has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.ContactsResult

interface ContactsInterface {
    interface RequiredViewOps {
        fun getContactsFinish(result: ContactsResult?)
        fun getContactsServerError()
        fun getContactsError(code: Int?)
        fun getContactsWaitingConnectServer()
    }

    interface RequiredPresenterOps {
        fun getContactsFinish(result: ContactsResult?)
        fun getContactsServerError()
        fun getContactsError(code: Int?)
    }
}
