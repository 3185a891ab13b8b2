/*
 * Binds one registered facility booking into a list row: a photo loaded with Glide, the facility
 * title, a block/apartment label, a coloured status, the booked time span and an optional comment.
 * Every value is read from the nullable data object, and displayed text goes through
 * DataHelper.initText first.
 */
package com.fennolio.citizen.screens.facilities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.RegisteredFacilitiesResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import kotlinx.android.synthetic.main.item_registered_facilities.view.*

class RegisteredItem(var context: Context,var data: RegisteredFacilitiesResult.RegisteredFacility?) : BaseItem<Any>(context){

    @SuppressLint("SetTextI18n")
    override fun onBindView(view: View?) {
        // isNullOrEmpty already covers null, so the photo path runs only when at least one image
        // exists, and only the first image's url is loaded.
        if (data?.facility?.images != null && !data?.facility?.images.isNullOrEmpty()){
            // Centre-crops, then rounds the corners by 10dp converted to pixels; if the load
            // fails, Glide shows the app logo drawable instead.
            val options = RequestOptions()
                .transforms(CenterCrop(),RoundedCorners(DimensionHelper.convertDpToPixel(context,10f).toInt()))
                .error(R.drawable.photo_logo_ami)

            view?.mImageViewPhoto?.let {
                // Photos fill the frame; the failure listener below switches back to FIT_CENTER so
                // the error logo is not cropped.
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(mContext)
                    .load(data?.facility?.images?.get(0)?.url).apply(options)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide put the loaded drawable into the
                            // ImageView itself.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false afterwards still lets Glide display the error
                            // drawable set in the options.
                            view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
                            return false
                        }
                    }).into(it)
            }
        }else{
            // Without images the logo is loaded directly and fitted rather than cropped, matching
            // the failure case.
            view?.mImageViewPhoto?.let { Glide.with(mContext).load(R.drawable.photo_logo_ami).into(it) }
            view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        view?.mTextViewName?.text = DataHelper.initText(data?.facility?.title)
        // With block title "A" and apartment title "12" this builds "A/12"; the slash is present
        // even when either part is missing.
        val quarterName = StringBuilder()
        .append(DataHelper.initText(data?.apartment?.blockTitle))
        .append("/")
        .append(DataHelper.initText(data?.apartment?.title)).toString()
        view?.mTextViewQuarter?.text = DataHelper.initText(quarterName)

        // Status 0 shows a yellow waiting text and 1 a green confirmed text; any other value,
        // including a null status or null data, falls through to the red denied text.
        when(data?.status?.toInt()){
            0 -> {

                // The theme-aware getColor overload exists only from API 23, so older devices use
                // the deprecated one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewWaitCheck?.setTextColor(mContext.resources.getColor(R.color.colorYellow, mContext.theme))
                }else{
                    @Suppress("DEPRECATION") view?.mTextViewWaitCheck?.setTextColor(mContext.resources.getColor(R.color.colorYellow))
                }

                view?.mTextViewWaitCheck?.text = mContext.getString(R.string.waiting_for_confirm)
            }
            1 -> {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewWaitCheck?.setTextColor(mContext.resources.getColor(R.color.colorLightGreen, mContext.theme))
                }else{
                    @Suppress("DEPRECATION") view?.mTextViewWaitCheck?.setTextColor(mContext.resources.getColor(R.color.colorLightGreen))
                }

                view?.mTextViewWaitCheck?.text = mContext.getString(R.string.confirmed)
            }
            else -> {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view?.mTextViewWaitCheck?.setTextColor(mContext.resources.getColor(R.color.colorDarkRed, mContext.theme))
                }else{
                    @Suppress("DEPRECATION") view?.mTextViewWaitCheck?.setTextColor(mContext.resources.getColor(R.color.colorDarkRed))
                }

                view?.mTextViewWaitCheck?.text = mContext.getString(R.string.denied)
            }
        }


        // The date and the start time both come from start, while end contributes only its clock
        // time; the string resource receives start, end and date in that order.
        val date = DateHelper.parseDate(data?.start,"dd/MM/yyyy",true)
        val startTime = DateHelper.parseDate(data?.start,"HH:mm",true)
        val endTime = DateHelper.parseDate(data?.end,"HH:mm",true)
        view?.mTextViewTime?.text = context.getString(R.string.time_date,startTime,endTime,date)

        // TextUtils.isEmpty treats null and "" alike; both branches set visibility, so the result
        // never depends on the view's earlier state.
        if (TextUtils.isEmpty(data?.comment)){
            view?.mTextViewComment?.visibility = View.GONE
        }else{
            view?.mTextViewComment?.visibility = View.VISIBLE
            view?.mTextViewComment?.text = DataHelper.initText(data?.comment)
        }

    }

    override fun onInitLayout(): Int {
        return R.layout.item_registered_facilities
    }
}
