/*
 * Binds one gallery row of the facility detail list to a single image. A non-null image has its
 * url loaded by Glide with CENTER_CROP. If that load fails, the row falls back to the
 * photo_logo_ami drawable with FIT_CENTER. A null image shows that drawable directly, without any
 * url load.
 */
package com.fennolio.citizen.screens.facilitydetail

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.result.FacilitiesResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.item_facility_detail.view.*

class FacilityDetailItem(context: Context, var data: FacilitiesResult.Facility.Image?) : BaseItem<Any>(context) {
    var context: Context = context
    override fun onInitLayout(): Int = R.layout.item_facility_detail

    override fun onBindView(view: View?) {
        if (data != null) {
            val requestOptions = RequestOptions().error(R.drawable.photo_logo_ami)
            view?.mImageViewPhoto?.let {
                // The scale type is set before every load, so a view left at FIT_CENTER by an
                // earlier failure crops the new photo again.
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(mContext)
                        .load(data?.url)
                        .apply(requestOptions)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            // Returning false leaves Glide to show the error drawable set in
                            // requestOptions. This method only switches to FIT_CENTER so that
                            // drawable is not cropped.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
                                return false
                            }

                        })
                        .into(it)
            }
        } else {
            view?.mImageViewPhoto?.let { Glide.with(mContext).load(R.drawable.photo_logo_ami).into(it) }
            // The scale type is set after the load call, but this stays within the same bind, so
            // the fallback drawable displays with FIT_CENTER.
            view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

}
