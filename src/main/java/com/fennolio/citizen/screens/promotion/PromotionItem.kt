/*
 * Binds one service to a list row. It loads the first image with centre crop and rounded corners,
 * or a built-in icon when there are no images, and fills in the name and address text. Taps on the
 * photo, name, address or whole row all post the bound service into the shared LiveData that the
 * owning fragment observes.
 */
package com.fennolio.citizen.screens.promotion

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.ServicesResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.item_promotion.view.*

class PromotionItem(var context: Context, var data: ServicesResult.Service, var callback: MutableLiveData<ServicesResult.Service>) : BaseItem<Any>(context, data), View.OnClickListener {
    override fun onInitLayout() = R.layout.item_promotion

    override fun onBindView(view: View?) {
        if (!data?.images.isNullOrEmpty()) {
            // The corner radius is 10dp converted to pixels and truncated to Int, and a failed
            // load shows the logo drawable.
            val requestOption = RequestOptions().transforms(CenterCrop(), RoundedCorners(DimensionHelper.convertDpToPixel(context, 10f).toInt())).error(R.drawable.photo_logo_ami)
            view?.mImageViewPhoto?.let {
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(mContext).load(data?.images?.get(0)?.url).apply(requestOption).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Switches to fit-centre on failure so the error logo isn't cropped, and
                        // returning false lets Glide still set the error drawable.
                        view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide put the image into the view as usual.
                        return false
                    }
                }).into(it)
            }
        } else {
            view?.mImageViewPhoto?.let {
                Glide.with(mContext).load(R.drawable.ic_ami_small).into(it)
            }

            // The fallback icon is shown whole instead of cropped.
            view?.mImageViewPhoto?.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        view?.mTextViewName?.text = DataHelper.initText(data?.title)
        view?.mTextViewAddress?.text = DataHelper.initText(data?.fullAddress)
        view?.mImageViewPhoto?.setOnClickListener(this)
        view?.mTextViewName?.setOnClickListener(this)
        view?.mTextViewAddress?.setOnClickListener(this)
        view?.mConstraintLayout?.setOnClickListener(this)
    }

    /**
     * Click event.
     */
    override fun onClick(view: View?) {
        // Setting value must run on the main thread, and each tap notifies again even when the
        // same service is set twice.
        callback.value = data
    }
}
