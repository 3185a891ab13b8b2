/*
 * City list callbacks: the finish gets a list of CityResult that may be null, errors carry a
 * nullable code, and only the view has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.CityResult

interface CitiesInterface {
    interface RequiredViewOps {
        fun getCitiesFinish(value: List<CityResult>?)
        fun getCitiesConnectServerError()
        fun getCitiesError(code: Int?)
        fun getCitiesWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getCitiesFinish(value: List<CityResult>?)
        fun getCitiesConnectServerError()
        fun getCitiesError(code: Int?)
    }
}
