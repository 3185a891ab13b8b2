/*
 * A class that groups notification callbacks for the view and the presenter.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.NotificationResult

class NotificationInterface {

    interface RequiredViewOps {
        fun getNotificationConnectServerError()
        fun getNotificationWaitingConnectServer()
        fun getNotificationFinish(value: NotificationResult?)
        fun getNotificationError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getNotificationConnectServerError()
        /**
         * The presenter side takes a non-null result, whereas the view's counterpart accepts null.
         */
        fun getNotificationFinish(value: NotificationResult)
        fun getNotificationError(code: Int?)
    }
}
