/*
 * Builds the header row of a police issue detail list: on bind it fills in the issue's category,
 * code, description, news-feed title and icon, and an address joined by getAddress. It then
 * highlights one step of a received/processing/finished timeline according to the status string.
 * Issue images become IssueDetailPhotoItem rows in a horizontal strip whose adapter is recreated
 * on every bind, and this header registers itself as each row's callback. A tap on a photo comes
 * back to onTapItem, which sends the tapped image and the full list kept in mPhotos to
 * PhotoActivity as JSON. mPhotos is only set inside onBindView, so taps rely on a bind having run
 * first.
 */
package com.fennolio.citizen.screens.police.issuedetail

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.screens.photo.PhotoActivity
import com.fennolio.citizen.services.result.AddressResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.result.PoliceIssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import kotlinx.android.synthetic.main.header_police_issue_detail.view.*

class IssueDetailHeader(
    mContext: Context,
    var data: PoliceIssueDetailResult?,
    var address: AddressResult?,
    var newsfeed: NewsFeedResult.Data.NewsFeed?
) : BaseItem<Any>(mContext, data), IssueDetailPhotoItem.Callback {
    // Image list from the last bind that had images; onTapItem passes it whole so the photo screen
    // gets every image, not just the tapped one.
    private var mPhotos: List<PoliceIssueDetailResult.Image>? = null
    // Adapter for the horizontal photo strip, replaced with a new instance at the start of every
    // onBindView.
    private var mPhotoAdapter: BaseAdapter<PoliceIssueDetailResult.Image>? = null

    // Fills the header from data, address and newsfeed, any of which may be null; every view
    // access uses safe calls, so a null view simply skips that field.
    override fun onBindView(view: View?) {
        mPhotoAdapter = BaseAdapter()
        view?.mRecyclerView?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        view?.mRecyclerView?.adapter = mPhotoAdapter
        // The icon comes from the news-feed image URL, cropped to a circle, and falls back to the
        // organization circle drawable if loading fails.
        view?.mImageViewIcon?.let {
            Glide.with(mContext)
                .load(newsfeed?.data?.imageUrl)
                .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_organization_circle))
                .into(it)
        }
        view?.mTextViewName?.text = DataHelper.getPoliceIssueType(mContext, data?.category)
        view?.mTextViewIssueCode?.text = mContext.getString(R.string.police_issue_param, DataHelper.initText(data?.code))
        view?.mTextViewHouse?.text = DataHelper.initText(newsfeed?.data?.title)
        view?.mTextViewDescription?.text = DataHelper.initText(data?.description)
        // Each part goes through DataHelper.initText first, and getAddress then skips any part
        // that comes back empty.
        view?.mTextViewAddressDescription?.text = getAddress(
            DataHelper.initText(address?.streetLine),
            DataHelper.initText(address?.ward),
            DataHelper.initText(address?.district),
            DataHelper.initText(address?.city)
        )
        // Highlight the step of the timeline that matches the issue status
        when (data?.status) {
            "0" -> {
                // Status "0" marks only the received step: its label and date become bold, 15sp
                // and primary-coloured, and only the creation date is filled.
                view?.mTextViewReceived?.setTypeface(view?.mTextViewReceived?.typeface, Typeface.BOLD)
                view?.mTextViewReceived?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                view?.mTextViewReceivedDate?.setTypeface(view?.mTextViewReceivedDate?.typeface, Typeface.BOLD)
                view?.mTextViewReceivedDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                view?.mTextViewReceivedDate?.text =
                    DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                // The two-argument getColor resolves against the theme and exists only from API 23
                // (M); older devices fall back to the one-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewReceived?.setTextColor(mContext.resources.getColor(R.color.colorPrimary, mContext.theme))
                    view?.mTextViewReceivedDate?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary,
                            mContext.theme
                        )
                    )
                } else {
                    view?.mTextViewReceived?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                    view?.mTextViewReceivedDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }
            "1" -> {
                // Status "1" styles the processing step; the received date is filled too but keeps
                // its default style, so only the current step stands out.
                view?.mTextViewProcessing?.setTypeface(view?.mTextViewProcessing?.typeface, Typeface.BOLD)
                view?.mTextViewProcessing?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                view?.mTextViewProcessingDate?.setTypeface(view?.mTextViewProcessingDate?.typeface, Typeface.BOLD)
                view?.mTextViewProcessingDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                view?.mTextViewProcessingDate?.text =
                    DateHelper.parseDate(data?.processedDatetime, "dd/MM/yyyy HH:mm")
                view?.mTextViewReceivedDate?.text =
                    DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewProcessing?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary,
                            mContext.theme
                        )
                    )
                    view?.mTextViewProcessingDate?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary,
                            mContext.theme
                        )
                    )
                } else {
                    view?.mTextViewProcessing?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                    view?.mTextViewProcessingDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }
            "2" -> {
                // Status "2" styles the finished step and also fills the received and processing
                // dates without styling them. Any other status, null included, matches no branch,
                // which leaves every step in its layout style with no dates set.
                view?.mTextViewFinished?.setTypeface(view?.mTextViewFinished?.typeface, Typeface.BOLD)
                view?.mTextViewFinished?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                view?.mTextViewFinishedDate?.setTypeface(view?.mTextViewFinishedDate?.typeface, Typeface.BOLD)
                view?.mTextViewFinishedDate?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                view?.mTextViewFinishedDate?.text =
                    DateHelper.parseDate(data?.completedDatetime, "dd/MM/yyyy HH:mm")
                view?.mTextViewReceivedDate?.text =
                    DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                view?.mTextViewProcessingDate?.text =
                    DateHelper.parseDate(data?.processedDatetime, "dd/MM/yyyy HH:mm")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewFinished?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary,
                            mContext.theme
                        )
                    )
                    view?.mTextViewFinishedDate?.setTextColor(
                        mContext.resources.getColor(
                            R.color.colorPrimary,
                            mContext.theme
                        )
                    )
                } else {
                    view?.mTextViewFinished?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                    view?.mTextViewFinishedDate?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                }
            }
        }
        // A list with at least one image fills the strip with one IssueDetailPhotoItem per image,
        // each using this header as its tap callback; a null or empty list hides the strip
        // instead.
        if (data?.images != null && !data?.images?.isEmpty()!!) {
            mPhotos = data?.images
            mPhotoAdapter?.removeAllItem()
            for (image in data?.images!!) {
                mPhotoAdapter?.addItem(IssueDetailPhotoItem(mContext, image, this))
            }
        } else {
            view?.mRecyclerView?.visibility = View.GONE
        }
    }

    // Joins the address parts with commas and puts a label word before the ward, district and city
    // only when something precedes them. Example: street "12 A", ward "", district "1", city "B"
    // gives "12 A, quận 1, thành phố B", while an empty street with ward "5" starts the result
    // with a bare "5". The result is never null even though the return type allows it.
    private fun getAddress(streetLine: String?, ward: String?, district: String?, city: String?): String? {
        var value = streetLine ?: ""
        if (!TextUtils.isEmpty(ward)) {
            value = if (TextUtils.isEmpty(value)) {
                ward!!
            } else {
                "$value, phường $ward"
            }
        }
        if (!TextUtils.isEmpty(district)) {
            value = if (TextUtils.isEmpty(value)) {
                district!!
            } else {
                "$value, quận $district"
            }
        }
        if (!TextUtils.isEmpty(city)) {
            value = if (TextUtils.isEmpty(value)) {
                city!!
            } else {
                "$value, thành phố $city"
            }
        }
        return value
    }

    // Reached from an IssueDetailPhotoItem click. Both the tapped image and the stored list are
    // serialised with Gson and passed to PhotoActivity under the keys photo_selected and photos.
    override fun onTapItem(mData: PoliceIssueDetailResult.Image?) {
        val intent = Intent(mContext, PhotoActivity::class.java)
        val gson = Gson()
        intent.putExtra("photo_selected", gson.toJson(mData))
        intent.putExtra("photos", gson.toJson(mPhotos))
        mContext.startActivity(intent)
    }

    override fun onInitLayout(): Int {
        return R.layout.header_police_issue_detail
    }
}
