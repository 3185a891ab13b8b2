/*
 * Loads a page of the news feed. The view passes the user id, format, search text, date filter,
 * page size, page number and type, and the presenter forwards them unchanged to NewsFeedModel and
 * relays its answer. It also holds an Android Context, which this class uses only to build the
 * model.
 */
package com.fennolio.citizen.middle.presenter

import android.content.Context
import com.fennolio.citizen.middle.inter.NewsFeedInterface.RequiredPresenterOps
import com.fennolio.citizen.middle.inter.NewsFeedInterface.RequiredViewOps
import com.fennolio.citizen.middle.model.NewsFeedModel
import com.fennolio.citizen.services.result.NewsFeedResult

class NewsFeedPresenter(var mContext: Context, var mView: RequiredViewOps) : RequiredPresenterOps {

    private var mModel: NewsFeedModel? = null
    private var mPreventLoading = false

    override fun getNewsFeedFinish(value: NewsFeedResult?) {
        mPreventLoading = false
        mView.getNewsFeedFinish(value)
    }

    override fun getNewsFeedError(code: Int?) {
        mPreventLoading = false
        mView.getNewsFeedError(code)
    }

    override fun getNewsFeedConnectServerError() {
        mPreventLoading = false
        mView.getNewsFeedConnectServerError()
    }

    fun getNewsFeedRequest(header: Map<String, String>,
                           userId: String?,
                           format: String,
                           search: String,
                           filterDate: String,
                           limit: Int,
                           page: Int,
                           type: String) {
        // While a page is loading, a call for another page or search is ignored rather than
        // queued, so the view has to ask again after a callback.
        if (mPreventLoading) return
        mPreventLoading = true
        mView.getNewsFeedWaitingConnectServer()
        mModel?.getNewsFeedRequest(header, userId, format, search, filterDate, limit, page, type)
    }

    init {
        mModel = NewsFeedModel(mContext, this)
    }
}
