package com.fennolio.citizen.helper

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object PhotoHelper {

    /**
     * Loads the photo at url into the view. The placeholder shows while it loads, and stays when
     * the url is null or fails. A null view does nothing.
     */
    fun initPhoto(context: Context, imageView: ImageView?, url: String?, @DrawableRes placeholder: Int) {
        if (imageView == null) return
        Glide.with(context)
            .load(url)
            .apply(RequestOptions().placeholder(placeholder).error(placeholder))
            .into(imageView)
    }

    /**
     * Shows only the placeholder, for items that have no photo.
     */
    fun initPhoto(context: Context, imageView: ImageView?, @DrawableRes placeholder: Int) {
        if (imageView == null) return
        Glide.with(context)
            .load(placeholder)
            .into(imageView)
    }
}
