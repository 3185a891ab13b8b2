/*
 * Binds the top row of the facility detail list: the first image, the title, the building names,
 * the opening days and hours, either a register button or a free label, and the description.
 * Clicks on the close view or the register button become true or false on the shared callback
 * LiveData, which the owning fragment observes. Images load through Glide, with the photo_logo_ami
 * drawable used both for errors and when there are no images.
 */
package com.fennolio.citizen.screens.facilitydetail

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.FacilitiesResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.header_facility_detail.view.*

class FacilityDetailHeader(context: Context, var data: FacilitiesResult.Facility?, var callback: MutableLiveData<Boolean>) : BaseItem<Any>(context, data), View.OnClickListener {
    var context: Context = context
    override fun onInitLayout(): Int = R.layout.header_facility_detail

    override fun onBindView(view: View?) {
        // A null or empty image list takes the else branch, which loads the fallback drawable
        // directly.
        if (data?.images != null && !data?.images?.isEmpty()!!) {
            val requestOptions = RequestOptions().error(R.drawable.photo_logo_ami)
            view?.mImageViewPhoto?.let {
                Glide.with(mContext)
                        .load(data?.images?.get(0)?.url)
                        .apply(requestOptions)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                // Returning false lets Glide still show the error drawable from
                                // requestOptions. Only the scale type changes here, to FIT_CENTER,
                                // so the whole drawable fits in the view.
                                view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
                                return false
                            }

                        })
                        .into(it)
            }
        } else {
            view?.mImageViewPhoto?.let { Glide.with(mContext).load(R.drawable.photo_logo_ami).into(it) }
            view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        view?.mTextViewName?.text = DataHelper.initText(data?.title)
        var stringBuilder = ""
        // Joins the non-null building titles with newlines. For example, titles A, null and B give
        // "A\nB". map is used only for its side effect on stringBuilder, and its result is
        // discarded.
        data?.building?.filter { it.title != null }?.map {
            if (TextUtils.isEmpty(stringBuilder)) {
                stringBuilder = it.title!!
            } else {
                stringBuilder = stringBuilder + "\n" + it.title
            }

        }
        view?.mTextViewQuarter?.text = DataHelper.initText(stringBuilder)
        // Both ends are formatted as HH:mm and joined with " - ". For example, 08:00 and 17:00
        // give "08:00 - 17:00".
        val textTime = (DateHelper.parseTime(data?.start, "HH:mm", false) + " - " + DateHelper.parseTime(data?.end, "HH:mm", false))
        var dayOfWeek = DateHelper.pareDayOfWeek(context, data?.weekday)
        // An empty weekday result is replaced by the close_door string, so the line still reads as
        // "<close_door> / <start> - <end>".
        if (TextUtils.isEmpty(dayOfWeek)) {
            dayOfWeek = context.getString(R.string.close_door)
        }
        view?.mTextViewTime?.text = "$dayOfWeek / $textTime"
        // isPrivate goes through String.toBoolean, so only text equal to "true", ignoring case,
        // shows the register button. A null value or any other text shows the free label.
        if (data?.isPrivate != null && data!!.isPrivate!!.toBoolean()) {
            view?.mButtonRegister?.visibility = View.VISIBLE
            view?.mTextViewFree?.visibility = View.GONE
        } else {
            view?.mButtonRegister?.visibility = View.GONE
            view?.mTextViewFree?.visibility = View.VISIBLE
        }
        view?.mTextViewDescription?.text = DataHelper.initText(data?.description)
        // Both views share this item as their listener, and onClick tells them apart by view id.
        view?.mViewClose?.setOnClickListener(this)
        view?.mButtonRegister?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // LiveData.setValue must run on the main thread, which holds here because click
            // callbacks arrive there.
            R.id.mViewClose -> callback.setValue(true)
            R.id.mButtonRegister -> callback.setValue(false)
        }
    }
}
