/*
 * List footer item for a police issue's detail, inflated from footer_issue_detail, with the
 * PoliceIssueDetailResult data also handed to the base item. It exposes call taps through its own
 * Callback and implements IssueDetailPhotoItem.Callback so photo items can report taps to it.
 */
package com.fennolio.citizen.screens.police.issuedetail

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.result.IssueDetailResult
import com.fennolio.citizen.services.result.PoliceIssueDetailResult

class IssueDetailFooter(mContext: Context, var data: PoliceIssueDetailResult?, var callback: IssueDetailFooter.Callback) : BaseItem<Any>(mContext, data), View.OnClickListener, IssueDetailPhotoItem.Callback {
    /**
     * Supplied by the host. The phone number is nullable, so implementers must handle a missing
     * number.
     */
    interface  Callback{
        fun onTapCall(phoneNumber: String?)
    }
    override fun onClick(v: View?) {
        when(v?.id){
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.footer_issue_detail
    }
    private var mPhotoAdapter: BaseAdapter<IssueDetailResult.Image>? = null
    private var mPhotos: List<IssueDetailResult.Image>? = null
    override fun onTapItem(mData: PoliceIssueDetailResult.Image?) {

    }
    override fun onBindView(view: View?) {
    }

}
