/*
 * Badge request callbacks: the presenter reports a finish with a nullable BadgeResult, a
 * connect-server error or a nullable code, and the view also has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.BadgeResult

interface BadgeInterface {
    interface RequiredViewOps {
        fun getBadgeFinish(result: BadgeResult?)
        fun getBadgeConnectServerError()
        fun getBadgeError(code: Int?)
        fun getBadgeWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getBadgeFinish(result: BadgeResult?)
        fun getBadgeConnectServerError()
        fun getBadgeError(code: Int?)
    }
}
