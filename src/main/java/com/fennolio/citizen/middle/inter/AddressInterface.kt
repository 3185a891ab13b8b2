/*
 * Callback contracts for an address request: only the view side has a waiting callback, and both
 * sides report a server error, a nullable error code or a nullable AddressResult.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.AddressResult

interface AddressInterface {
    interface RequiredViewOps {
        fun getAddressWaitingConnectServer()
        fun getAddressServerError()
        fun getAddressError(code: Int?)
        fun getAddressFinish(value: AddressResult?)
    }

    interface RequiredPresenterOps {
        fun getAddressServerError()
        fun getAddressError(code: Int?)
        fun getAddressFinish(value: AddressResult?)
    }
}
