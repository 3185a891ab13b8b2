/*
 * Callbacks for loading chat messages, with a nullable ChatLoadMessageResult on finish and an
 * error that takes no code; only the view side has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.ChatLoadMessageResult

interface ChatLoadMessageInterface {
    interface RequiredViewOps {
        fun getLoadMessageFinish(value: ChatLoadMessageResult?)
        fun getLoadMessageConnectServerError()
        fun getLoadMessageError()
        fun getLoadMessageWaitingConnectServer()
    }
    interface RequiredPresenterOps {
        fun getLoadMessageFinish(value: ChatLoadMessageResult?)
        fun getLoadMessageConnectServerError()
        fun getLoadMessageError()
    }
}
