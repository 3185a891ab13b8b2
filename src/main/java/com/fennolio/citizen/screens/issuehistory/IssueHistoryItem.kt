package com.fennolio.citizen.screens.issuehistory

import android.content.Context
import android.os.Build
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.IssueHistoryResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_issue_history.view.*

class IssueHistoryItem(
    mContext: Context,
    var data: IssueHistoryResult.History,
    var callback: Callback
) : BaseItem<Any>(mContext), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_issue_history

    override fun onClick(v: View?) {
        callback.onTapItem(data)
    }

    // Every write goes through v?., so a null view binds nothing.
    override fun onBindView(v: View?) {
        v?.mConstraintLayoutItem?.setOnClickListener(this)
        v?.mImageViewIcon?.run {
            // A null building, avatar or URL still reaches Glide, and a failed load shows the
            // circular organization icon instead.
            Glide.with(mContext).load(data.buildings?.avatars?.url)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_organization_circle))
                .into(this)
        }
        v?.mTextViewBuilding?.text = DataHelper.initText(data.buildings?.title)
        v?.mTextViewDate?.text = DateHelper.parseDate(data.created, "dd/MM/yyyy")
        // The localized label and the code are joined with one space, and the code goes through
        // initText first.
        v?.mTextViewCodeIssue?.text = "${mContext.resources.getString(R.string.issue)} ${DataHelper.initText(data.codeIssue)}"
        v?.mTextViewApartment?.text = "${mContext.resources.getString(R.string.apartment)} ${DataHelper.initText(data.apartment)}"
        // Status arrives as a string code: "1" is processing, "2" is complete, and any other
        // value, null included, is shown as received.
        when (data.status) {
            "1" -> {
                v?.mTextViewStatus?.text = mContext.getString(R.string.processing)
                // Both branches make the same one-argument getColor call, so the colour does not
                // depend on the API level here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) v?.mTextViewStatus?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedProcessing))
                else v?.mTextViewStatus?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedProcessing))
                // The icon goes on the start side only; each 0 means no drawable for top, right
                // and bottom.
                v?.mTextViewStatus?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_build_organ_10dp,
                    0,
                    0,
                    0
                )
            }
            "2" -> {
                v?.mTextViewStatus?.text = mContext.getString(R.string.complete)
                // From API 23 the theme-aware getColor overload is used; older levels only have
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) v?.mTextViewStatus?.setTextColor(
                    mContext.resources.getColor(
                        R.color.colorPrimary,
                        mContext.theme
                    )
                )
                else v?.mTextViewStatus?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                v?.mTextViewStatus?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_build_purple_10dp,
                    0,
                    0,
                    0
                )
            }
            else -> {
                v?.mTextViewStatus?.text = mContext.getString(R.string.received)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) v?.mTextViewStatus?.setTextColor(
                    mContext.resources.getColor(
                        R.color.colorNewsfeedReceive,
                        mContext.theme
                    )
                )
                else v?.mTextViewStatus?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedReceive))
                v?.mTextViewStatus?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_build_green_10dp,
                    0,
                    0,
                    0
                )
            }
        }
    }

    interface Callback {
        fun onTapItem(value: IssueHistoryResult.History)
    }
}
