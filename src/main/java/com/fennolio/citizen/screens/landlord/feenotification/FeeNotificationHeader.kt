/*
 * Binds the header of a landlord bill notice: the sender's circular image, the total price, the
 * apartment title, the send date, the month and room texts, and a line whose trailing bill code is
 * bold. The header also owns the show-or-hide-detail toggle. On every bind, mIsShowOrHide decides
 * the label and the arrow. A tap flips the flag in place and sends the new value to
 * Callback.onTapShowOrHideDetail so the owner can react.
 */
package com.fennolio.citizen.screens.landlord.feenotification

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.LandLordBillResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

class FeeNotificationHeader(var context: Context
                            , private val newsFeed: NewsFeedResult.Data.NewsFeed?
                            , var data: LandLordBillResult?
                            , var mIsShowOrHide : Boolean
                            , var mCallback : Callback)
    : BaseItem<Any>(context, data), View.OnClickListener {

    override fun onInitLayout(): Int {
        return R.layout.header_landlord_fee_notification
    }

    /**
     * Kept from onBindView so onClick can change the label and arrow without another lookup; a
     * click before any bind flips the flag but changes no text.
     */
    private var mTextViewShowOrHideDetail: TextView? = null
    override fun onBindView(view: View?) {
        view?.findViewById<ImageView>(R.id.mImageViewIcon)?.run {
            // Glide loads the image URL cropped to a circle and shows ic_organization_circle when
            // the load fails.
            Glide.with(mContext)
                .load(newsFeed?.data?.imageUrl)
                .apply(RequestOptions()
                    .circleCrop()
                    .error(R.drawable.ic_organization_circle))
                .into(this)
        }

        mTextViewShowOrHideDetail = view?.findViewById(R.id.mTextViewShowOrHideDetail)

        view?.findViewById<TextView>(R.id.mTextViewTotalFee)?.run {
            // Unlike the month rows, totalPrice is formatted directly, without
            // DataHelper.initText, using the Locale built from the saved language code.
            this.text = DataHelper.formatNumber(data?.totalPrice?.toDouble(), Locale(PreferenceHelper.getLanguage(this@FeeNotificationHeader.context)))
        }

        view?.findViewById<TextView>(R.id.mTextViewApartment)?.run {
            this.text = DataHelper.initText(newsFeed?.data?.title)
        }

        view?.findViewById<TextView>(R.id.mTextViewDate)?.run {
            this.text = DateHelper.parseDate(DataHelper.initText(newsFeed?.createAt), "dd/MM/yyyy - HH:mm")
        }

        view?.findViewById<TextView>(R.id.mTextViewMonth)?.run {
            this.text = mContext.getString(R.string.send_bill_month_param, DataHelper.initText(data?.title))
        }

        view?.findViewById<TextView>(R.id.mTextViewManagerTemplate)?.run {
            this.text = mContext.getString(R.string.house_management_board_param, DataHelper.initText(newsFeed?.data?.title))
        }

        view?.findViewById<TextView>(R.id.mTextViewCompanyTemplate)?.run {
            this.text = mContext.getString(R.string.room_param, DataHelper.initText(data?.contract?.room?.title))
        }

        // The bill code at the end of the text is shown in bold
        val spanableText = SpannableStringBuilder(mContext.getString(R.string.bill_month_code_param, DataHelper.initText(data?.title), DataHelper.initText(data?.code)))
        val bspan = StyleSpan(Typeface.BOLD)
        // The bold span covers the last code-length characters, which matches the code only if the
        // formatted string ends with it; with code "A12" in a 25-character text the span runs from
        // index 22 to 25, and an empty code gives a zero-length span.
        spanableText.setSpan(bspan, spanableText.length - DataHelper.initText(data?.code).length, spanableText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.findViewById<TextView>(R.id.mTextViewMonthTemplate)?.run {
            this.text = spanableText
        }


        // The listener is set on every bind, and the branch below makes the label match the
        // current flag, so a rebound header shows the state kept in mIsShowOrHide.
        view?.findViewById<TextView>(R.id.mTextViewShowOrHideDetail)?.setOnClickListener(this)
        if (mIsShowOrHide) {
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.hide_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_up_selector, 0)
        } else {
            mTextViewShowOrHideDetail?.text = mContext.getString(R.string.view_detail)
            mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_down_selector, 0)
        }
    }

    interface Callback {
        fun onTapShowOrHideDetail(value : Boolean)
    }

    /**
     * Each tap flips mIsShowOrHide: true becomes false with view_detail and a down arrow, and
     * false becomes true with hide_detail and an up arrow.
     */
    override fun onClick(v: View?) {
        when {
            mIsShowOrHide -> {
                mIsShowOrHide = false
                mTextViewShowOrHideDetail?.text = mContext.getString(R.string.view_detail)
                mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_down_selector, 0)
            }
            else -> {
                mIsShowOrHide = true
                mTextViewShowOrHideDetail?.text = mContext.getString(R.string.hide_detail)
                mTextViewShowOrHideDetail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_up_selector, 0)
            }
        }

        // Fires after the views are updated and passes the new flag, so true means the details are
        // now shown.
        mCallback.onTapShowOrHideDetail(mIsShowOrHide)
    }
}
