/*
 * View and presenter contracts for an office fee notification request. Both share server-error,
 * finish and error callbacks that take nullable values, and the view adds one for waiting on the
 * connection.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.OfficeFeeNotificationResult

interface OfficeFeeNotificationInterface {
    interface RequiredViewOps {
        fun getOfficeFeeNotificationServerError()
        fun getOfficeFeeNotificationWaitingConnectServer()
        fun getOfficeFeeNotificationFinish(value: OfficeFeeNotificationResult?)
        fun getOfficeFeeNotificationError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getOfficeFeeNotificationServerError()
        fun getOfficeFeeNotificationFinish(value: OfficeFeeNotificationResult?)
        fun getOfficeFeeNotificationError(code: Int?)
    }
}
