/*
 * Binds one issue into the header of an issue detail list. It shows the location, code, category
 * and description, an optional phone, a three-step status timeline, a horizontal photo strip and a
 * rating card. onBindView does all of the binding. Each image becomes an IssueDetailPhotoItem,
 * whose taps come back through onTapItem and open PhotoActivity with the tapped photo and the full
 * photo list as JSON. Taps on any rating view reach onClick, which passes the issue and its
 * newsfeed entry to Callback only while the issue is unrated. mPhotos is filled during binding, so
 * onTapItem depends on onBindView having run first.
 */
package com.fennolio.citizen.screens.issuedetail

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.custom.AmiMaterialRatingBar
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.photo.PhotoActivity
import com.fennolio.citizen.services.result.BasicProfileResult
import com.fennolio.citizen.services.result.IssueDetailResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson

/**
 * data and newsfeed are mutable properties that onClick reads at tap time, so reassigning them
 * changes what the rating check sees and what the callback receives. data is also handed to
 * BaseItem.
 */
class IssueDetailHeader(mContext: Context, var data: IssueDetailResult?,
                        var newsfeed: NewsFeedResult.Data.NewsFeed?,
                        var callback: Callback?) :
    BaseItem<Any>(mContext, data), IssueDetailPhotoItem.Callback, View.OnClickListener {

    /**
     * A new adapter is created on every bind, so photo items from an earlier bind are never
     * reused.
     */
    private var mPhotoAdapter: BaseAdapter<IssueDetailResult.Image>? = null
    /**
     * Holds the whole image list so onTapItem can send it along with the tapped photo. It is
     * assigned only when the issue has at least one image.
     */
    private var mPhotos: List<IssueDetailResult.Image>? = null

    /**
     * All five rating views get this listener before the status check, so they stay wired even
     * when the card is GONE. onClick then decides whether a tap does anything.
     */
    override fun onBindView(view: View?) {
        view?.findViewById<CardView>(R.id.mCardViewRating)?.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutRating)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.mTextViewRatingStatus)?.setOnClickListener(this)
        view?.findViewById<AmiMaterialRatingBar>(R.id.mRatingBar)?.setOnClickListener(this)

        // Status "2" is the finished step of the timeline below, and the rating card appears only
        // in that state.
        if (data?.status == "2") {
            view?.findViewById<CardView>(R.id.mCardViewRating)?.visibility = View.VISIBLE

            // A missing review, or a rate of "0", counts as unrated. The label then keeps its
            // layout text and turns gray. Any other rate switches the label to your_rated in
            // black.
            if (data?.review == null || data?.review?.rate == "0") {
                view?.findViewById<TextView>(R.id.mTextViewRatingStatus)?.setTextColor(ContextCompat.getColor(mContext, R.color.rating_gray))
            } else {
                view?.findViewById<TextView>(R.id.mTextViewRatingStatus)?.text = mContext?.getString(R.string.your_rated)
                view?.findViewById<TextView>(R.id.mTextViewRatingStatus)?.setTextColor(ContextCompat.getColor(mContext, android.R.color.black))
            }
            // The bar shows the stored rate, which is a string, as a float. For example, "4"
            // becomes 4.0 stars.
            view?.findViewById<AmiMaterialRatingBar>(R.id.mRatingBar)?.rating = DataHelper.initNumber(data?.review?.rate).toFloat()
        } else {
            view?.findViewById<CardView>(R.id.mCardViewRating)?.visibility = View.GONE
        }

        mPhotoAdapter = BaseAdapter()
        // The photo strip scrolls horizontally and uses the adapter created above.
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mPhotoAdapter

        view?.findViewById<TextView>(R.id.mTextViewBuilding)?.text = DataHelper.initText(data?.building)
        view?.findViewById<TextView>(R.id.mTextViewApartment)?.text = DataHelper.initText(data?.apartment)
        view?.findViewById<TextView>(R.id.mTextViewCode)?.text = DataHelper.initText(data?.codeIssue)
        view?.findViewById<TextView>(R.id.mTextViewIssueType)?.text = DataHelper.getIssueType(mContext, data?.category)
        view?.findViewById<TextView>(R.id.mTextViewDescription)?.text = DataHelper.initText(data?.description)

        // TextUtils.isEmpty is true for both null and "", so in either case the label and the
        // value are hidden together.
        if (TextUtils.isEmpty(data?.phone)) {
            view?.findViewById<TextView>(R.id.mTextViewPhoneLabel)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.mTextViewPhone)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewPhoneLabel)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewPhone)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewPhone)?.text = DataHelper.initText(data?.phone)
        }

        // Each status highlights its own step (bold, 15sp, colorPrimary) and fills in the dates
        // for that step and all earlier steps. For example, "1" fills the processing and received
        // dates and leaves the finished row as laid out. A null status or any other value changes
        // none of the timeline views.
        when (data?.status) {
            "0" -> {
                view?.findViewById<TextView>(R.id.mTextViewReceived)?.setTypeface(view?.findViewById<TextView>(R.id.mTextViewReceived)?.typeface, Typeface.BOLD)
                view?.findViewById<TextView>(R.id.mTextViewReceived)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.setTypeface(view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.typeface, Typeface.BOLD)
                view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.text = DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                // From API 23 (M), getColor takes the context theme. Older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.findViewById<TextView>(R.id.mTextViewReceived)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getTheme()))
                    view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getTheme()))
                } else {
                    view?.findViewById<TextView>(R.id.mTextViewReceived)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                    view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                }
            }

            "1" -> {
                view?.findViewById<TextView>(R.id.mTextViewProcessing)?.setTypeface(view?.findViewById<TextView>(R.id.mTextViewProcessing)?.typeface, Typeface.BOLD)
                view?.findViewById<TextView>(R.id.mTextViewProcessing)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.setTypeface(view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.typeface, Typeface.BOLD)
                view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.text = DateHelper.parseDate(data?.processedDatetime, "dd/MM/yyyy HH:mm")
                view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.text = DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.findViewById<TextView>(R.id.mTextViewProcessing)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getTheme()))
                    view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getTheme()))
                } else {
                    view?.findViewById<TextView>(R.id.mTextViewProcessing)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                    view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                }
            }
            "2" -> {
                view?.findViewById<TextView>(R.id.mTextViewFinished)?.setTypeface(view?.findViewById<TextView>(R.id.mTextViewFinished)?.typeface, Typeface.BOLD)
                view?.findViewById<TextView>(R.id.mTextViewFinished)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.findViewById<TextView>(R.id.mTextViewFinishedDate)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                view?.findViewById<TextView>(R.id.mTextViewFinishedDate)?.setTypeface(view?.findViewById<TextView>(R.id.mTextViewFinished)?.typeface, Typeface.BOLD)
                view?.findViewById<TextView>(R.id.mTextViewFinishedDate)?.text = DateHelper.parseDate(data?.completedDatetime, "dd/MM/yyyy HH:mm")
                view?.findViewById<TextView>(R.id.mTextViewReceivedDate)?.text = DateHelper.parseDate(data?.created, "dd/MM/yyyy HH:mm")
                view?.findViewById<TextView>(R.id.mTextViewProcessingDate)?.text = DateHelper.parseDate(data?.processedDatetime, "dd/MM/yyyy HH:mm")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.findViewById<TextView>(R.id.mTextViewFinished)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getTheme()))
                    view?.findViewById<TextView>(R.id.mTextViewFinishedDate)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary, mContext.getTheme()))
                } else {
                    view?.findViewById<TextView>(R.id.mTextViewFinished)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                    view?.findViewById<TextView>(R.id.mTextViewFinishedDate)?.setTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                }
            }
        }

        // When there are images, the strip is shown and its items are rebuilt from scratch. When
        // images are null or empty, the strip is hidden.
        if (data?.images != null && data?.images?.isNotEmpty() == true) {
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.VISIBLE

            mPhotos = data?.images
            mPhotoAdapter?.removeAllItem()
            // Inside this loop, data is the current image and shadows the issue property. The !!
            // holds because the check above guarantees images is non-null.
            for (data in data?.images!!) {
                // Passing this header as the item callback is what routes photo taps to onTapItem.
                mPhotoAdapter?.addItem(IssueDetailPhotoItem(mContext, data, this@IssueDetailHeader))
            }
        } else {
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.visibility = View.GONE
        }

        // From here to the end of the method, data is the signed-in user's profile from
        // preferences, not the issue. So the avatar comes from that profile.
        val data: BasicProfileResult? = PreferenceHelper.getBasicProfile(mContext)
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
            // The avatar is cropped to a circle. ic_organization_circle is shown if the load
            // fails, which includes a null avatar URL.
            Glide.with(mContext).load(data?.avatar).apply(RequestOptions.circleCropTransform().error(R.drawable.ic_organization_circle)).into(it)
        }
    }

    /**
     * Layout inflated for this header, containing every view id looked up in onBindView.
     */
    override fun onInitLayout(): Int {
        return R.layout.header_issue_detail
    }

    /**
     * Both extras are JSON strings made by Gson. "photos" is the list kept from the last bind; it
     * serialises to null if no bind ever had images.
     */
    override fun onTapItem(mData: IssueDetailResult.Image?) {
        val intent = Intent(mContext, PhotoActivity::class.java)
        val gson = Gson()
        intent.putExtra("photo_selected", gson.toJson(mData))
        intent.putExtra("photos", gson.toJson(mPhotos))
        mContext.startActivity(intent)
    }

    /**
     * All five rating views share one branch, so a tap on any of them behaves the same way.
     */
    override fun onClick(view: View?) {
        when {
            view?.id == R.id.mCardViewRating || view?.id == R.id.mTextViewRatingStatus ||
                    view?.id == R.id.mImageViewPhoto ||
                    view?.id == R.id.mConstraintLayoutRating ||
                    view?.id == R.id.mRatingBar -> {
                // Rating is only offered while the issue has no rating yet
                if (data?.review != null && data?.review?.rate != "0") {
                    return
                }

                // With no callback, the rating tap is ignored once the rated check has passed.
                if (callback != null) {
                    callback?.onTapItemRating(data, newsfeed)
                }
            }
        }
    }

    /**
     * Receives rating taps together with the issue and the newsfeed entry this header currently
     * holds.
     */
    interface Callback {
        fun onTapItemRating(data: IssueDetailResult?, newsfeed: NewsFeedResult.Data.NewsFeed?)
    }
}
