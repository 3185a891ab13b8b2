/*
 * Builds the header of a landlord issue detail list from one issue result and one newsfeed entry.
 * It shows the apartment, code, category, description and icon, highlights the current status
 * step, and fills a horizontal photo strip. Each photo is an IssueDetailItem that reports taps
 * back to onTapItem, which opens PhotoActivity with the tapped image and the full image list. Taps
 * on the rating views reach the outer Callback through onClick. onBindView must run before any
 * photo tap, because it creates the adapter and stores mPhotos.
 */
package com.fennolio.citizen.screens.landlord.issuedetail

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.screens.photo.PhotoActivity
import com.fennolio.citizen.services.result.LandLordIssueDetailResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import kotlinx.android.synthetic.main.header_landlord_issue_detail.view.*

class IssueDetailHeader(mContext: Context, var data: LandLordIssueDetailResult?, var newsfeed: NewsFeedResult.Data.NewsFeed?, var callback: Callback?) : BaseItem<Any>(mContext, data), IssueDetailItem.Callback, View.OnClickListener {
    override fun onInitLayout(): Int {
        return R.layout.header_landlord_issue_detail
    }

    // Adapter for the horizontal photo strip; a new one is created on every bind and attached to
    // the RecyclerView.
    private var mPhotoAdapter: BaseAdapter<LandLordIssueDetailResult.Image>? = null

    // Images sent to PhotoActivity on a tap; only assigned when the issue has at least one image,
    // so an empty rebind keeps the earlier value.
    private var mPhotos: List<LandLordIssueDetailResult.Image>? = null

    override fun onBindView(view: View?) {
        mPhotoAdapter = BaseAdapter()
        view?.mRecyclerView?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        view?.mRecyclerView?.adapter = mPhotoAdapter
        // The rating views hand a tap to onClick, which compares their ids.
        listOf(R.id.mCardViewRating, R.id.mConstraintLayoutRating, R.id.mTextViewRatingStatus, R.id.mRatingBar).forEach { view?.findViewById<View>(it)?.setOnClickListener(this) }

        // The icon is circle-cropped; when the load fails, the organization circle drawable is
        // shown instead.
        view?.mImageViewIcon?.let {
            Glide.with(mContext)
                    .load(newsfeed?.data?.imageUrl)
                    .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_organization_circle))
                    .into(it)
        }
        view?.mTextViewName?.text = mContext.getString(R.string.apartment_param, DataHelper.initText(data?.apartment))
        view?.mTextViewCode?.text = DataHelper.initText(data?.codeIssue)
        // The category code is turned into a label by DataHelper, which needs the context to
        // resolve it.
        view?.mTextViewIssue?.text = mContext.getString(R.string.issue_param, DataHelper.getLandLordIssueType(mContext, data?.category))
        view?.mTextViewDescription?.text = DataHelper.initText(data?.description)
        // The status codes "0", "1" and "2" choose which step is emphasised; any other value or
        // null leaves every step with its layout styling and no dates set. A later step also fills
        // the earlier steps' dates, e.g. "2" sets received, processing and finished dates but
        // styles only the finished row.
        when (data?.status) {
            "0" -> {
                // Passing the view's current typeface keeps its font family and only adds bold.
                view?.mTextViewReceived?.setTypeface(view?.mTextViewReceived?.typeface, Typeface.BOLD)
                view?.mTextViewReceived?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.mTextViewReceivedDate?.setTypeface(view?.mTextViewReceivedDate?.typeface, Typeface.BOLD)
                view?.mTextViewReceivedDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // Dates are rendered as day/month/year with 24-hour time, e.g. "05/03/2021 14:30".
                view?.mTextViewReceivedDate?.text = DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")

                // Resources.getColor(int, Theme) exists only from API 23 (M); older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewReceived?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                    view?.mTextViewReceivedDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                } else {
                    view?.mTextViewReceived?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                    view?.mTextViewReceivedDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }

            "1" -> {
                view?.mTextViewProcessing?.setTypeface(view?.mTextViewProcessing?.typeface, Typeface.BOLD)
                view?.mTextViewProcessing?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.mTextViewProcessingDate?.setTypeface(view?.mTextViewProcessingDate?.typeface, Typeface.BOLD)
                view?.mTextViewProcessingDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.mTextViewProcessingDate?.text = DateHelper.parseDate(data?.processedDatetime, "dd/MM/yyyy HH:mm")

                // For status "1" the received date is filled as well, but only the processing row
                // is styled.
                view?.mTextViewReceivedDate?.text = DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewProcessing?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                    view?.mTextViewProcessingDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                } else {
                    view?.mTextViewProcessing?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                    view?.mTextViewProcessingDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }

            "2" -> {
                view?.mTextViewFinished?.setTypeface(view?.mTextViewFinished?.typeface, Typeface.BOLD)
                view?.mTextViewFinished?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.mTextViewFinishedDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // For status "2" the finished date is not bolded, unlike the other two branches.
                view?.mTextViewFinishedDate?.text = DateHelper.parseDate(data?.completedDatetime, "dd/MM/yyyy HH:mm")
                view?.mTextViewReceivedDate?.text = DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                view?.mTextViewProcessingDate?.text = DateHelper.parseDate(data?.processedDatetime, "dd/MM/yyyy HH:mm")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewFinished?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                    view?.mTextViewFinishedDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                } else {
                    view?.mTextViewFinished?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                    view?.mTextViewFinishedDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }
        }

        // With no images the strip is hidden; the adapter stays empty and mPhotos is not touched.
        if (data?.images == null || data?.images!!.isEmpty()) {
            view?.mRecyclerView?.visibility = View.GONE
        } else {
            mPhotos = data?.images
            // Clearing first keeps a rebind from appending a second copy of each photo.
            mPhotoAdapter?.removeAllItem()

            data?.images?.forEach {
                // The header passes itself as each item's callback, so every photo tap comes back
                // to onTapItem.
                mPhotoAdapter?.addItem(IssueDetailItem(mContext, it, this))
            }
        }
    }

    // Serializes the tapped image and the whole mPhotos list with Gson and puts them as JSON
    // strings under "photo_selected" and "photos". A null image or list is written as JSON null.
    override fun onTapItem(mData: LandLordIssueDetailResult.Image?) {
        val intent = Intent(mContext, PhotoActivity::class.java)
        val gson = Gson()
        intent.putExtra("photo_selected", gson.toJson(mData))
        intent.putExtra("photos", gson.toJson(mPhotos))
        mContext.startActivity(intent)
    }

    override fun onClick(view: View?) {
        // Any of these views triggers the rating callback
        when (view?.id) {
            // Forwards the constructor's data and newsfeed unchanged; when callback is null, the
            // tap does nothing.
            R.id.mCardViewRating, R.id.mConstraintLayoutRating, R.id.mTextViewRatingStatus, R.id.mRatingBar -> callback?.onTapItemRating(data, newsfeed)
        }
    }

    // Implemented by the host to handle a tap on any rating view of this header.
    interface Callback {
        fun onTapItemRating(data: LandLordIssueDetailResult?, newsfeed: NewsFeedResult.Data.NewsFeed?)
    }

}
