/*
 * Fetches blocks for a block value through BlocksModel and passes the headers along. It forwards a
 * possibly null list, an error code or a server error to the view. Requests made while one is
 * pending are ignored.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.BlocksInterface
import com.fennolio.citizen.middle.model.BlocksModel
import com.fennolio.citizen.services.result.BlockResult

class BlocksPresenter(mView: BlocksInterface.RequiredViewOps) : BlocksInterface.RequiredPresenterOps {
    var mView: BlocksInterface.RequiredViewOps = mView
    private var mModel: BlocksModel? = BlocksModel(this)
    private var mPreventLoading: Boolean = false

    /**
     * headers and block go to the model unchanged; a null block is not checked here.
     */
    fun getBlocksRequest(headers: Map<String, String>, block: String?) {
        if (mPreventLoading == true) {
            return
        }
        mPreventLoading = true
        mView.getBlocksWaitingConnectServer()
        mModel?.getBlocksRequest(headers, block)

    }

    /**
     * A null list and an empty list both pass to the view as they are; neither is treated as an
     * error here.
     */
    override fun getBlocksFinish(result: List<BlockResult>?) {
        mPreventLoading = false
        mView.getBlocksFinish(result)
    }

    override fun getBlocksError(code: Int?) {
        mPreventLoading = false
        mView.getBlocksError(code)
    }

    override fun getBlocksServerError() {
        mPreventLoading = false
        mView.getBlocksServerError()
    }
}
