/*
 * Callbacks for fetching a chat message count: the presenter side passes a nullable
 * ChatCountMessageResult, a server error or a nullable error code, and the view side adds a
 * waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.ChatCountMessageResult

interface ChatCountMessageInterface {
    interface RequiredViewOps {
        fun getChatCountMessageWaitingConnectServer()
        fun getChatCountMessageServerError()
        fun getChatCountMessageError(code: Int?)
        fun getChatCountMessageFinish(result: ChatCountMessageResult?)
    }
    interface RequiredPresenterOps {
        fun getChatCountMessageServerError()
        fun getChatCountMessageError(code: Int?)
        fun getChatCountMessageFinish(result: ChatCountMessageResult?)
    }
}
