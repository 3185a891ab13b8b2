/*
 * Loads the list of blocks for a given block value and delivers it to the presenter as a mutable
 * list of BlockResult, or reports an error code or a server error.
 */
package com.fennolio.citizen.middle.model

import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.middle.inter.BlocksInterface
import com.fennolio.citizen.services.api.APIService
import com.fennolio.citizen.services.result.BlockResult
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlocksModel(private val mPresenter: BlocksInterface.RequiredPresenterOps) : Callback<ResponseBody> {

    fun getBlocksRequest(headers: Map<String, String>, block: String?) {
        APIService.getBlocksRequest(headers, block, this)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        mPresenter.getBlocksServerError()
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if (!(response?.code() == 200)) {
            mPresenter.getBlocksError(response?.code())
            return
        }
        // The anonymous TypeToken subclass keeps the generic element type at runtime, which a
        // plain class literal would lose through erasure, so the parser can build BlockResult
        // elements.
        val type = object : TypeToken<MutableList<BlockResult>>() {}.type
        // The cast is unchecked; a null parse triggers getBlocksError(2), where 2 stands in place
        // of an HTTP status.
        val list = DataHelper.parseListData(response, type) as MutableList<BlockResult>?
        if (list != null) mPresenter.getBlocksFinish(list) else mPresenter.getBlocksError(2)
    }
}
