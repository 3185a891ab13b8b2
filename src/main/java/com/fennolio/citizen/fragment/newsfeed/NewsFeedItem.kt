/*
 * Binds one news feed entry to the item_news_feed layout and turns a tap on it into a detail
 * screen. onBindView makes this item the click listener for the card and its child views. It shows
 * or hides the new-message marker, sets title, description and date bold when the entry is unread
 * and normal when read, and picks an icon from the entry's type string. For the "issue_ca_*" types
 * it also sets a pink card background. onClick first notifies the Callback, then maps the same
 * type string to one of eleven activities, each started by a move* helper that passes the whole
 * entry under the "data" extra. The icon mapping and the navigation mapping are separate when
 * blocks, so a new type needs an entry in each.
 */
package com.fennolio.citizen.fragment.newsfeed

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.screens.feenotification.FeeNotificationActivity
import com.fennolio.citizen.screens.notification.NotificationActivity
import com.fennolio.citizen.screens.police.issuedetail.IssueDetailActivity
import com.fennolio.citizen.screens.receipt.ReceiptActivity
import com.fennolio.citizen.screens.landlord.issuedetail.IssueDetailActivity as LandlordIssueDetailActivity
import com.fennolio.citizen.screens.landlord.notification.NotificationActivity as LandlordNotificationActivity
import com.fennolio.citizen.screens.landlord.feenotification.FeeNotificationActivity as LandlordFeeNotificationActivity
import com.fennolio.citizen.screens.office.feenotification.FeeNotificationActivity as OfficeFeeNotificationActivity
import com.fennolio.citizen.services.result.NewsFeedResult
import kotlinx.android.synthetic.main.item_news_feed.view.*

class NewsFeedItem(
        mContext: Context,
        var data: NewsFeedResult.Data.NewsFeed,
        var callback: Callback): BaseItem<Any>(mContext, data), View.OnClickListener {

    // Receives every tap on the item, with the tapped entry, before any screen is opened. It is
    // called even for types that open no screen.
    interface Callback {
        fun onTapItem(value: NewsFeedResult.Data.NewsFeed?)
    }

    // Every lookup is null-safe on view, but the !! checks below throw when newMsg or isRead is
    // null, so both flags must be set on the entry before binding.
    override fun onBindView(view: View?) {
        // All these views share this listener, and onClick never looks at which one fired, so a
        // tap on any of them has the same result.
        view?.mCardView?.setOnClickListener(this)

        view?.mTextViewTitle?.setOnClickListener(this)

        view?.mTextViewDescription?.setOnClickListener(this)

        view?.mTextViewDate?.setOnClickListener(this)
        view?.mConstraintLayoutLeft?.setOnClickListener(this)
        view?.mConstraintLayoutRating?.setOnClickListener(this)
        view?.mTextViewCount?.setOnClickListener(this)
        view?.mImageViewStar?.setOnClickListener(this)
        view?.mTextViewNewMessage?.setOnClickListener(this)

        // The left bar and the new-message label are shown or hidden together. GONE is used
        // instead of INVISIBLE so that they take up no space when hidden.
        if (data?.newMsg!!) {
            view?.mConstraintLayoutLeft?.visibility = View.VISIBLE
            view?.mTextViewNewMessage?.visibility = View.VISIBLE
        } else {
            view?.mConstraintLayoutLeft?.visibility = View.GONE
            view?.mTextViewNewMessage?.visibility = View.GONE
        }

        // Both branches set all three texts, so a view bound again for another entry never keeps
        // the previous entry's weight.
        if (data?.isRead!!) {
            // The span runs from 0 to the full length, so the style covers the whole title rather
            // than a part of it.
            val titleSpannable = SpannableStringBuilder(data?.data?.title)
            titleSpannable.setSpan(StyleSpan(Typeface.NORMAL), 0, titleSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.mTextViewTitle?.text = titleSpannable

            val descriptionSpannable = SpannableStringBuilder(data?.data?.desc)
            descriptionSpannable.setSpan(StyleSpan(Typeface.NORMAL), 0, descriptionSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.mTextViewDescription?.text = descriptionSpannable

            // createAt is formatted by DateHelper with the pattern dd/MM/yyyy: two-digit day,
            // two-digit month and four-digit year, separated by slashes.
            val dateSpannable = SpannableStringBuilder(DateHelper.parseDate(data?.createAt, "dd/MM/yyyy"))
            dateSpannable.setSpan(StyleSpan(Typeface.NORMAL), 0, dateSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.mTextViewDate?.text = dateSpannable
        } else {
            val titleSpannable = SpannableStringBuilder(data?.data?.title)
            titleSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, titleSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.mTextViewTitle?.text = titleSpannable

            val descriptionSpannable = SpannableStringBuilder(data?.data?.desc)
            descriptionSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, descriptionSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.mTextViewDescription?.text = descriptionSpannable

            val dateSpannable = SpannableStringBuilder(DateHelper.parseDate(data?.createAt, "dd/MM/yyyy"))
            dateSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, dateSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view?.mTextViewDate?.text = dateSpannable
        }

        // The card's own background colour is kept on first bind and restored on every bind.
        view?.mCardView?.let { card ->
            if (card.tag == null) card.tag = card.cardBackgroundColor
            // This reset runs before the type switch so that the pink set below for "issue_ca_*"
            // overrides it. Every other type gets the stored original colour back; in the opposite
            // order, the pink would be undone.
            card.setCardBackgroundColor(card.tag as ColorStateList)
        }

        // This block chooses only the icon. A null or unlisted type, including
        // "landlord_notification" and "building_notification", gets the generic notification icon,
        // even though onClick opens a screen for those two.
        when (data?.type) {
            "receipt_sent", "landlord_receipt", "office_receipt_sent" -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_receipt)
            }

            "issue_building_created", "issue_landlord_created" -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_received)
            }

            "issue_ca_process", "issue_ca_done", "issue_ca_created" -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_ca)
                // This is the only case that changes the card colour. The reset above restores the
                // stored original the next time the same view is bound to another type.
                view?.mCardView?.setCardBackgroundColor(mContext.resources.getColor(R.color.colorLightPink))
            }

            "issue_landlord_process", "issue_building_process" -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_processing)
            }

            "issue_landlord_done", "issue_building_done" -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_completed)
            }

            "landlord_invoice", "office_bill_sent", "bill_sent" -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_fee_notification)
            }

            else -> {
                view?.mImageViewIcon?.setImageResource(R.drawable.ic_notification)
            }
        }
    }

    // The clicked view is never examined. The callback fires first on every tap; then a type with
    // a matching branch opens exactly one screen, and a null or unlisted type only reaches the
    // callback.
    override fun onClick(view: View?) {
        callback?.onTapItem(data)

        when (data?.type) {
            "receipt_sent" -> {
                moveReceiptScreen(data)
            }

            "landlord_receipt" -> {
                moveLandlordReceiptScreen(data)
            }

            "issue_building_created", "issue_building_done",
            "issue_building_process" -> {
                // All three building issue states share one screen. The issue_landlord and
                // issue_ca groups below have one branch per state, but each group still ends at a
                // single screen.
                moveIssueDetailScreen(data)
            }

            "landlord_notification" -> {
                moveLandlordNotificationScreen(data)
            }

            "building_notification" -> {
                moveNotificationScreen(data)
            }

            "issue_landlord_created" -> {
                moveLandlordIssueDetailScreen(data)
            }

            "issue_landlord_done" -> {
                moveLandlordIssueDetailScreen(data)
            }

            "issue_landlord_process" -> {
                moveLandlordIssueDetailScreen(data)
            }

            "issue_ca_created" -> {
                // The "issue_ca_*" types open the IssueDetailActivity imported from the police
                // package, not the one that moveIssueDetailScreen starts.
                movePoliceIssueDetailScreen(data)
            }

            "issue_ca_done" -> {
                movePoliceIssueDetailScreen(data)
            }

            "issue_ca_process" -> {
                movePoliceIssueDetailScreen(data)
            }

            "landlord_invoice" -> {
                moveLandlordFeeNotificationScreen(data)
            }

            "office_bill_sent" -> {
                moveOfficeFeeNotificationScreen(data)
            }

            "bill_sent" -> {
                moveFeeNotificationScreen(data)
            }

            "office_receipt_sent" -> {
                moveOfficeReceiptScreen(data)
            }
        }
    }

    // The layout inflated for this item; it must contain every synthetic view id used in
    // onBindView.
    override fun onInitLayout(): Int {
        return R.layout.item_news_feed
    }

    // Every move* helper follows the same steps: build an explicit Intent for one activity, attach
    // the entry (which may be null) under the key "data", and start it from mContext. Any
    // receiving screen has to read the entry back from that key.
    private fun movePoliceIssueDetailScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, IssueDetailActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun  moveFeeNotificationScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, FeeNotificationActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveReceiptScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, ReceiptActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveNotificationScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, NotificationActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveIssueDetailScreen(data: NewsFeedResult.Data.NewsFeed?) {
        // This name is written out in full because IssueDetailActivity is already imported from
        // the police package.
        val intent = Intent(mContext, com.fennolio.citizen.screens.issuedetail.IssueDetailActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveLandlordIssueDetailScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, LandlordIssueDetailActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveLandlordNotificationScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, LandlordNotificationActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveLandlordFeeNotificationScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, LandlordFeeNotificationActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveLandlordReceiptScreen(data: NewsFeedResult.Data.NewsFeed?) {
        // This name is written out in full because the plain ReceiptActivity import refers to the
        // citizen receipt screen; the office receipt below is handled the same way.
        val intent = Intent(mContext, com.fennolio.citizen.screens.landlord.receipt.ReceiptActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveOfficeFeeNotificationScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, OfficeFeeNotificationActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }

    private fun moveOfficeReceiptScreen(data: NewsFeedResult.Data.NewsFeed?) {
        val intent = Intent(mContext, com.fennolio.citizen.screens.office.receipt.ReceiptActivity::class.java)
        intent.putExtra("data", data)
        mContext.startActivity(intent)
    }
}
