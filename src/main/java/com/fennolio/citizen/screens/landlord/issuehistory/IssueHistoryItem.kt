/*
 * Binds one issue-history record into an item_issue_history row. It loads the building avatar with
 * Glide and fills the building, date, issue-code and apartment texts. It then styles the status
 * label from the record's status string. Tapping the row's ConstraintLayout hands the record back
 * through Callback.onTapItem. Status "1" shows processing, "2" shows complete, and any other
 * value, null included, shows received.
 */
package com.fennolio.citizen.screens.landlord.issuehistory

import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.IssueHistoryResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class IssueHistoryItem constructor(mContext: Context, var data: IssueHistoryResult.History, var callback: Callback) : BaseItem<Any>(mContext), View.OnClickListener {
    override fun onBindView(view: View?) {
        // Only the inner ConstraintLayout listens for taps, so onClick runs when that view is
        // tapped rather than through any list-level click handling.
        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutItem)?.setOnClickListener(this)

        view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let {
            // The avatar is cropped to a circle; if the load fails, Glide shows
            // ic_organization_circle instead.
            Glide.with(mContext).load(data.buildings?.avatars?.url).apply(RequestOptions()
                    .circleCrop().error(R.drawable.ic_organization_circle)).into(it)
        }

        view?.findViewById<TextView>(R.id.mTextViewBuilding)?.text = DataHelper.initText(data.buildings?.title)
        // DateHelper.parseDate is asked for day/month/year output with slashes, so a date of 5
        // March 2021 appears as 05/03/2021.
        view?.findViewById<TextView>(R.id.mTextViewDate)?.text = DateHelper.parseDate(data.created, "dd/MM/yyyy")
        // The localized label and the value are joined with one space, giving the label, a space,
        // then the issue code.
        view?.findViewById<TextView>(R.id.mTextViewCodeIssue)?.text = mContext.resources.getString(R.string.issue) + " " + DataHelper.initText(data.codeIssue)
        view?.findViewById<TextView>(R.id.mTextViewApartment)?.text = mContext.resources.getString(R.string.apartment) + " " + DataHelper.initText(data.apartment)

        // Status is matched as a string, so a value such as "01" does not equal "1" and falls into
        // the else branch.
        when (data.status) {
            "1" -> {
                view?.findViewById<TextView>(R.id.mTextViewStatus)?.text = mContext.getString(R.string.processing)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view?.findViewById<TextView>(R.id.mTextViewStatus)?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedProcessing))
                else view?.findViewById<TextView>(R.id.mTextViewStatus)?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedProcessing))

                // Only the start drawable is set; the zeros leave top, right and bottom empty. The
                // same layout is used in all three branches.
                view?.findViewById<TextView>(R.id.mTextViewStatus)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_organ_10dp, 0, 0, 0)
            }

            "2" -> {
                view?.findViewById<TextView>(R.id.mTextViewStatus)?.text = mContext.getString(R.string.complete)

                // From API 23 the theme-aware getColor overload is used; older versions only offer
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view?.findViewById<TextView>(R.id.mTextViewStatus)?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                else view?.findViewById<TextView>(R.id.mTextViewStatus)?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))

                view?.findViewById<TextView>(R.id.mTextViewStatus)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_purple_10dp, 0, 0, 0)
            }

            else -> {
                // Reached for null or any code other than "1" and "2".
                view?.findViewById<TextView>(R.id.mTextViewStatus)?.text = mContext.getString(R.string.received)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view?.findViewById<TextView>(R.id.mTextViewStatus)?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedReceive, mContext.theme))
                else view?.findViewById<TextView>(R.id.mTextViewStatus)?.setTextColor(mContext.resources.getColor(R.color.colorNewsfeedReceive))

                view?.findViewById<TextView>(R.id.mTextViewStatus)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_green_10dp, 0, 0, 0)
            }
        }
    }

    override fun onClick(v: View?) {
        callback.onTapItem(data)
    }

    /**
     * This layout must contain every view id looked up in onBindView; a missing id returns null,
     * and the safe calls then skip that field silently.
     */
    override fun onInitLayout(): Int = R.layout.item_issue_history

    interface Callback {
        fun onTapItem(value: IssueHistoryResult.History)
    }
}
