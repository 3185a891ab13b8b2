/*
 * Nests the view and presenter callbacks for a filter request. Only the view has a waiting
 * callback, and both receive a nullable FilterResult on finish.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.FilterResult

interface FilterInterface {
    interface RequiredViewOps {
        fun getFilterServerError()
        fun getFilterWaitingConnectServer()
        fun getFilterFinish(result: FilterResult?)
        fun getFilterError(code: Int?)
    }
    interface RequiredPresenterOps {
        fun getFilterServerError()
        fun getFilterFinish(result: FilterResult?)
        fun getFilterError(code: Int?)
    }
}
