/*
 * Declares services request callbacks for both layers, with a nullable ServicesResult on finish, a
 * nullable code on error and a waiting callback for the view only.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.ServicesResult

interface ServicesInterface {

    interface RequiredViewOps {
        fun getServicesServerError()
        fun getServicesWaitingConnectServer()
        fun getServicesFinish(result: ServicesResult?)
        fun getServicesError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getServicesServerError()
        fun getServicesFinish(result: ServicesResult?)
        fun getServicesError(code: Int?)
    }
}
