/*
 * Binds the top of the fee notification. It draws the organization icon, total amount due,
 * apartment title, post time, the month line and the template lines from the NewsFeed and
 * FeeNotification data, plus a show/hide detail toggle. mIsShowOrHide holds the toggle state.
 * onBindView draws the label and arrow from that state, and onClick flips it, redraws the same
 * label and reports the new value to Callback. onClick works through the label cached by the
 * latest onBindView call.
 */
package com.fennolio.citizen.screens.feenotification

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.FeeNotificationResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

class FeeNotificationHeader(var context: Context, private var newsFeed: NewsFeedResult.Data.NewsFeed?, var data: FeeNotificationResult.FeeNotification?, var mIsShowOrHide: Boolean, var mCallback: Callback) : BaseItem<Any>(context, data), View.OnClickListener {
    /**
     * The cached toggle label stays null until onBindView runs. Before that, onClick only flips
     * the flag and notifies the callback.
     */
    private var mTextViewShowOrHideDetail: TextView? = null

    override fun onBindView(itemView: View?) {
        val imageView = itemView?.findViewById<ImageView>(R.id.mImageViewIcon)
        if (imageView != null)
            // If the image fails to load, Glide shows ic_organization_circle in its place.
            Glide
                    .with(mContext)
                    .load(newsFeed?.data?.imageUrl)
                    .apply(RequestOptions().circleCrop().error(R.drawable.ic_organization_circle))
                    .into(imageView)

        mTextViewShowOrHideDetail = itemView?.findViewById(R.id.mTextViewShowOrHideDetail)

        // total fee
        itemView?.findViewById<TextView>(R.id.mTextViewTotalFee)?.text = DataHelper.formatNumber(data?.info?.totalNeedPaid?.toDouble(), Locale(PreferenceHelper.getLanguage(context)))

        // apartment
        itemView?.findViewById<TextView>(R.id.mTextViewApartment)?.text = newsFeed?.data?.title

        // create at
        itemView?.findViewById<TextView>(R.id.mTextViewDate)?.text = DateHelper.parseDate(newsFeed?.createAt, "dd/MM/yyyy - HH:mm")

        // month
        val month = String.format("%02d", DataHelper.initNumber(data?.month).toInt()) + "/" + DataHelper.initNumber(data?.year).toInt().toString()
        // month is a two-digit month, a slash, then the year, so month 3 gives "03/" followed by
        // the year. DataHelper.initNumber turns each nullable field into a number before toInt.
        // The same string is used here and in the month template line below.
        itemView?.findViewById<TextView>(R.id.mTextViewMonth)?.text = mContext.getString(R.string.send_fee_month_param, month)
        itemView?.findViewById<TextView>(R.id.mTextViewManagerTemplate)?.text = mContext.getString(R.string.apartment_management_board_param, data?.building)
        itemView?.findViewById<TextView>(R.id.mTextViewCompanyTemplate)?.text = mContext.getString(R.string.apartment_address_param, data?.apartment, data?.block)
        itemView?.findViewById<TextView>(R.id.mTextViewMonthTemplate)?.text = mContext.getString(R.string.notification_of_month_param, month)

        // show / hide
        itemView?.findViewById<TextView>(R.id.mTextViewShowOrHideDetail)?.setOnClickListener(this)
        // The first label comes from the constructor flag. True shows hide_detail with the up
        // arrow, and false shows view_detail with the down arrow.
        if (mIsShowOrHide) {
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.hide_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_up_selector, 0)
        } else {
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.view_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_down_selector, 0)
        }
    }

    override fun onClick(v: View?) {
        // These branches redraw the label exactly as onBindView does, so the two must change
        // together. The flag is flipped before mCallback is told, which means the callback
        // receives the new state.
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

    override fun onInitLayout(): Int = R.layout.header_fee_notification

    interface Callback {
        fun onTapShowOrHideDetail(value: Boolean)
    }
}
