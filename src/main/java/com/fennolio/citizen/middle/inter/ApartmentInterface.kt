/*
 * View and presenter callbacks for loading an apartment. Outcomes are a server error, a nullable
 * code or a nullable ApartmentResult, and only the view also gets a waiting signal.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.ApartmentResult

interface ApartmentInterface {
    interface RequiredViewOps {
        fun getApartmentWaitingConnectServer()
        fun getApartmentServerError()
        fun getApartmentError(code: Int?)
        fun getApartmentFinish(result: ApartmentResult?)
    }

    interface RequiredPresenterOps {
        fun getApartmentServerError()
        fun getApartmentError(code: Int?)
        fun getApartmentFinish(result: ApartmentResult?)
    }
}
