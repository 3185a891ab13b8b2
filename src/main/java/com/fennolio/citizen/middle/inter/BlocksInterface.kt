/*
 * Blocks request callbacks: a successful finish passes a list of BlockResult that may itself be
 * null, and only the view side has a waiting callback.
 */
package com.fennolio.citizen.middle.inter

import com.fennolio.citizen.services.result.BlockResult

interface BlocksInterface {
    interface RequiredViewOps {
        fun getBlocksWaitingConnectServer()
        fun getBlocksServerError()
        fun getBlocksError(code: Int?)
        fun getBlocksFinish(result: List<BlockResult>?)
    }

    interface RequiredPresenterOps {
        fun getBlocksServerError()
        fun getBlocksError(code: Int?)
        fun getBlocksFinish(result: List<BlockResult>?)
    }
}
