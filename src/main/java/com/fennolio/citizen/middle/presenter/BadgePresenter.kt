/*
 * Fetches badge data for a user through BadgeModel and hands the outcome to the view. Only one
 * request may be pending at a time: mPreventLoading is set by the request and cleared by each of
 * the three callbacks before the view is notified.
 */
package com.fennolio.citizen.middle.presenter

import com.fennolio.citizen.middle.inter.BadgeInterface
import com.fennolio.citizen.middle.model.BadgeModel
import com.fennolio.citizen.services.result.BadgeResult

class BadgePresenter(mView: BadgeInterface.RequiredViewOps): BadgeInterface.RequiredPresenterOps {

    var mView: BadgeInterface.RequiredViewOps = mView
    private var mModel: BadgeModel? = BadgeModel(this)
    private var mPreventLoading:Boolean = false

    fun getBadgeRequest(header:Map<String,String>,userId:String?){
        if(mPreventLoading == true){
            return
        }
        // Example: two taps in a row produce one model call, because the second returns at the
        // check above until a callback resets this.
        mPreventLoading = true
        mView.getBadgeWaitingConnectServer()
        mModel?.getBadgeRequest(header,userId)

    }

    /**
     * The result may be null; it is passed on unchanged for the view to handle.
     */
    override fun getBadgeFinish(result: BadgeResult?) {
        mPreventLoading = false
        mView.getBadgeFinish(result)
    }

    override fun getBadgeError(code: Int?) {
        mPreventLoading = false
        mView.getBadgeError(code)
    }

    override fun getBadgeConnectServerError() {
        mPreventLoading = false
        mView.getBadgeConnectServerError()
    }
}
