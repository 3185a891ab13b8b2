/*
 * Binds the header row of a receipt list from two sources. A news feed entry supplies a circular
 * organisation image, a title and a post time. The bill supplies the month, building and apartment
 * lines. Tapping the debt-history text passes the bill back through Callback to the screen that
 * supplied it.
 */
package com.fennolio.citizen.screens.receipt

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.BillReceiptSentResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ReceiptHeader(
    mContext: Context,
    var data: BillReceiptSentResult?,
    var newsfeed: NewsFeedResult.Data.NewsFeed?,
    var callback: Callback
) :
    BaseItem<Any>(mContext, data), View.OnClickListener {

    /**
     * Implemented by the hosting screen, which receives the same bill this header was built with,
     * possibly null.
     */
    interface Callback {
        fun onTapDebtHistory(data: BillReceiptSentResult?)
    }

    override fun onInitLayout(): Int {
        return R.layout.header_receipt
    }

    override fun onBindView(view: View?) {
        // The header registers itself as the click listener, so onClick below fires only from the
        // debt-history text.
        view?.findViewById<TextView?>(R.id.mTextViewDebtHistory)?.setOnClickListener(this)
        // Glide crops the image to a circle and shows the organisation icon when the URL is
        // missing or fails to load.
        view?.findViewById<ImageView?>(R.id.mImageViewIcon)?.let { imgView ->
            Glide.with(mContext).load(newsfeed?.data?.imageUrl)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_organization_circle))
                .into(imgView)
        }
        view?.findViewById<TextView?>(R.id.mTextViewApartment)?.text =
            newsfeed?.data?.title
        view?.findViewById<TextView?>(R.id.mTextViewDate)?.text =
            DateHelper.parseDate(newsfeed?.createAt, "dd/MM/yyyy - HH:mm")

        // Zero-pads the month to two digits, so month 7 becomes 07, followed by a slash and the
        // year. Two labels below use this same text.
        val month = String.format("%02d", data?.month) + "/" + data?.year
        view?.findViewById<TextView?>(R.id.mTextViewMonth)?.text =
            mContext.getString(R.string.send_receipt_month_param, month)

        view?.findViewById<TextView?>(R.id.mTextViewManagerTemplate)?.text =
            mContext.getString(R.string.apartment_management_board_param, data?.building)

        view?.findViewById<TextView?>(R.id.mTextViewCompanyTemplate)?.text =
            mContext.getString(R.string.apartment_address_param, data?.apartment, data?.block)

        view?.findViewById<TextView?>(R.id.mTextViewMonthTemplate)?.text =
            mContext.getString(R.string.receipt_of_month_param1, month)
    }

    /**
     * The view argument is ignored because only one view is wired to this listener.
     */
    override fun onClick(view: View?) {
        callback.onTapDebtHistory(data)
    }
}
