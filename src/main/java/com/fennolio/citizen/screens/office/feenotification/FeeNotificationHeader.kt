/*
 * Header row of the fee notification list. It fills the organization icon and title from the news
 * feed item, and the billing month, total fee, building, apartment and code from the fee result.
 * It also owns the show/hide detail toggle: mIsShowOrHide starts from the constructor and sets the
 * label and arrow on bind. Each click flips the flag and reports the new value through
 * Callback.onTapShowOrHideDetail.
 */
package com.fennolio.citizen.screens.office.feenotification

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.OfficeFeeNotificationResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.util.Locale

class FeeNotificationHeader(
        var context: Context,
        private var newsFeed: NewsFeedResult.Data.NewsFeed?,
        var data: OfficeFeeNotificationResult?,
        var mIsShowOrHide: Boolean,
        var mCallback: Callback
) : BaseItem<Any>(context, data), View.OnClickListener {

    /**
     * Cached on bind so onClick can update the same label without another lookup; it stays null
     * until onBindView has run.
     */
    private var mTextViewShowOrHideDetail: TextView? = null

    override fun onBindView(itemView: View?) {
        itemView?.findViewById<ImageView>(R.id.mImageViewIcon)?.run {
            // The image is cropped to a circle, and a failed load shows the organization
            // placeholder.
            Glide.with(mContext).load(newsFeed?.data?.imageUrl).apply(RequestOptions().circleCrop().error(R.drawable.ic_organization_circle)).into(this)
        }
        itemView?.findViewById<TextView>(R.id.mTextViewApartment)?.text = newsFeed?.data?.title
        // The month is zero-padded to two digits and the year is not, so month 3 of year 2019
        // gives "03/2019". The same text fills both the month line and the month template below.
        val month = "%02d".format(DataHelper.initNumber(data?.month).toInt()) + "/" + DataHelper.initNumber(data?.year).toInt()
        itemView?.findViewById<TextView>(R.id.mTextViewMonth)?.text = mContext.getString(R.string.send_fee_month_param, month)
        itemView?.findViewById<TextView>(R.id.mTextViewDate)?.text = DateHelper.parseDate(newsFeed?.createAt, "dd/MM/yyyy - HH:mm")

        // The fee is formatted with a Locale built from the saved language preference.
        itemView?.findViewById<TextView>(R.id.mTextViewTotalFee)?.text = DataHelper.formatNumber(data?.totalFee?.toDouble(), Locale(PreferenceHelper.getLanguage(context)))

        itemView?.findViewById<TextView>(R.id.mTextViewManagerTemplate)?.text = mContext.getString(R.string.office_management_board_param, DataHelper.initText(data?.apartment?.buildingTitle))

        itemView?.findViewById<TextView>(R.id.mTextViewCompanyTemplate)?.text = mContext.getString(R.string.apartment_address_param, DataHelper.initText(data?.apartment?.title), DataHelper.initText(data?.apartment?.blockTitle))

        // monthy template
        itemView?.findViewById<TextView>(R.id.mTextViewMonthTemplate)?.text = mContext.getString(R.string.notification_of_month_param, month)
        // code
        itemView?.findViewById<TextView>(R.id.mTextViewCode)?.text = DataHelper.initText(data?.code)
        // fee detail
        mTextViewShowOrHideDetail = itemView?.findViewById(R.id.mTextViewShowOrHideDetail)
        // The label and arrow are set from the flag on every bind, so a rebind after a toggle
        // keeps the state chosen in onClick.
        if (mIsShowOrHide) {
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.hide_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_up_selector, 0)
        } else if (mIsShowOrHide == false) {
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.view_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_down_selector, 0)
        }
        // onClick
        itemView?.findViewById<TextView>(R.id.mTextViewShowOrHideDetail)?.setOnClickListener(this)
    }

    /**
     * Only the detail label registers this listener, so every click is a toggle: it flips the
     * flag, redraws the label and arrow to match, then notifies the callback with the new value.
     */
    override fun onClick(v: View?) {
        if (mIsShowOrHide) {
            mIsShowOrHide = false
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.view_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_down_selector, 0)
        } else {
            mIsShowOrHide = true
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.hide_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_up_selector, 0)
        }
        mCallback.onTapShowOrHideDetail(mIsShowOrHide)
    }

    override
    fun onInitLayout(): Int {
        return R.layout.header_office_fee_notification
    }

    interface Callback {
        fun onTapShowOrHideDetail(isShowOrHide: Boolean)
    }
}
