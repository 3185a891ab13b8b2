/*
 * Binds the receipt list's header row from two sources: the news feed entry supplies the image,
 * title and posting time, and the receipt result supplies the building, apartment, period and
 * code. onBindView fills each view by id and skips any view the layout lacks, and tapping the
 * debt-history label hands the receipt to the Callback supplied by the host.
 */
package com.fennolio.citizen.screens.office.receipt

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.OfficeReceiptResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ReceiptHeader(mContext: Context, var data: OfficeReceiptResult?, var newsfeed: NewsFeedResult.Data.NewsFeed?, var callback: Callback) : BaseItem<Any>(mContext, data), View.OnClickListener {
    /**
     * Only the debt-history label registers this item as its listener, so every click here
     * forwards the receipt, which may be null, to the callback.
     */
    override fun onClick(view: View?) {
        callback.onTapDebtHistory(data)
    }

    override fun onInitLayout(): Int {
        return R.layout.header_office_receipt
    }

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewDebtHistory)?.setOnClickListener(this)
        // The error drawable replaces the image whenever Glide fails to load the feed's image URL.
        view?.findViewById<ImageView>(R.id.mImageViewIcon)?.let { imageView ->
            Glide.with(mContext)
                .load(newsfeed?.data?.imageUrl)
                .apply(RequestOptions().circleCrop().error(R.drawable.ic_organization_circle))
                .into(imageView)
        }
        view?.findViewById<TextView>(R.id.mTextViewApartment)?.text = newsfeed?.data?.title
        view?.findViewById<TextView>(R.id.mTextViewDate)?.text =
            DateHelper.parseDate(newsfeed?.createAt, "dd/MM/yyyy - HH:mm")
        view?.findViewById<TextView>(R.id.mTextViewManagerTemplate)?.text = mContext.getString(R.string.office_management_board_param,
            DataHelper.initText(data?.apartment?.buildingTitle))
        view?.findViewById<TextView>(R.id.mTextViewCompanyTemplate)?.text = mContext.getString(R.string.apartment_address_param,
            DataHelper.initText(data?.apartment?.title),
            DataHelper.initText(data?.apartment?.blockTitle))
        // Receipt period as MM/yyyy
        val month = "${String.format(
            "%02d",
            Integer.parseInt(DataHelper.initNumber(data?.month))
        )}/${Integer.parseInt(DataHelper.initNumber(data?.year))}"
        // The period string is shared by this label and the receipt title below; %02d pads month 3
        // to "03" and leaves 11 as "11", and Integer.parseInt throws if initNumber does not yield
        // an integer string.
        view?.findViewById<TextView>(R.id.mTextViewMonth)?.text =
            mContext.getString(
                R.string.send_receipt_month_param,
                month
            )
        view?.findViewById<TextView>(R.id.mTextViewMonthTemplate)?.text =
            mContext.getString(
                R.string.receipt_of_month_param,
                month,
                data?.code
            )
    }

    interface Callback {
        fun onTapDebtHistory(data: OfficeReceiptResult?)
    }

}
