/*
 * A class used only to group the notification callbacks for view and presenter. Both take a
 * nullable LandLordNotificationResult on finish and a nullable code on error.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.LandLordNotificationResult

class LandLordNotificationInterface {
    interface RequiredViewOps {
        fun getLandLordNotificationConnectServerError()
        fun getLandLordNotificationWaitingConnectServer()
        fun getLandLordNotificationFinish(value: LandLordNotificationResult?)
        fun getLandLordNotificationError(code: Int?)
    }

    interface RequiredPresenterOps {
        fun getLandLordNotificationConnectServerError()
        fun getLandLordNotificationFinish(value: LandLordNotificationResult?)
        fun getLandLordNotificationError(code: Int?)
    }
}
