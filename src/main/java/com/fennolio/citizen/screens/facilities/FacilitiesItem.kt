/*
 * Binds one facility record into a list row and reports taps on it through the shared LiveData.
 * onBindView loads the first image with Glide, or a logo drawable when there is none. It then
 * shows the title and a "day / start - end" line, and shows either the register button or the free
 * label depending on isPrivate. The same click listener is attached to five child views, and
 * onClick posts a Selected built from data. Its boolean is true only for the register button.
 * onInitLayout names the layout whose views onBindView fills.
 */
package com.fennolio.citizen.screens.facilities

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
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.item_facilities.view.*

class FacilitiesItem(var context: Context, var data: FacilitiesResult.Facility, private val itemCallback: MutableLiveData<Selected>) :
    BaseItem<Any>(context, data), View.OnClickListener {
    override fun onBindView(view: View?) {
        // images is force-unwrapped, so a null list throws here; only an empty list takes the
        // placeholder branch.
        if (data.images!!.isNotEmpty()) {
            view?.mImageViewPhoto?.let {
                // CENTER_CROP is set before loading so a loaded photo fills the view; the failure
                // listener switches it back for the logo.
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(mContext).load(data.images!![0].url)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .error(R.drawable.photo_logo_ami)
                    ).listener(object : RequestListener<Drawable> {
                        // On failure the error drawable from RequestOptions is shown, so
                        // FIT_CENTER keeps the logo whole; returning false lets Glide go on to
                        // display that error drawable.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            view?.mImageViewPhoto?.let {
                                it.scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves Glide to put the drawable into the target as
                            // usual.
                            return false
                        }

                    }).into(it)
            }
        } else {
            // The scale type is set explicitly so a view that earlier showed a cropped photo does
            // not keep CENTER_CROP for the logo.
            view?.mImageViewPhoto?.let {
                it.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            view?.mImageViewPhoto?.let {
                Glide.with(mContext).load(R.drawable.photo_logo_ami)
                    .apply(
                        RequestOptions()
                            .fitCenter()
                    ).into(it)
            }
        }

        view?.mTextViewName?.let {
            it.text = DataHelper.initText(data.title)
        }

        // Both ends use the "HH:mm" pattern, giving text such as "08:00 - 17:30".
        val time = "${DateHelper.parseTime(
            data.start,
            "HH:mm",
            false
        )} - ${DateHelper.parseTime(data.end, "HH:mm", false)}"
        var day = DateHelper.pareDayOfWeek(context, data.weekday)
        // An empty weekday result falls back to the close_door string, still followed by " / " and
        // the time range.
        if (TextUtils.isEmpty(day)) {
            day = context.getString(R.string.close_door)
        }
        view?.mTextViewTime?.let {
            it.text = "$day / $time"
        }

        var isPriv = false
        // String.toBoolean is true only for "true", ignoring case, so null or any other text
        // counts as not private.
        if (data.isPrivate != null && data.isPrivate!!.toBoolean()) {
            view?.mButtonRegister?.visibility = View.VISIBLE
            isPriv = true
            view?.mTextViewFree?.visibility = View.GONE
        }

        // Each branch sets both views, so a bound view never keeps the other branch's visibility.
        if (!isPriv) {
            view?.mButtonRegister?.visibility = View.GONE
            view?.mTextViewFree?.visibility = View.VISIBLE
        }

        view?.mButtonRegister?.setOnClickListener(this)
        view?.mImageViewPhoto?.setOnClickListener(this)
        view?.mTextViewName?.setOnClickListener(this)
        view?.mTextViewTime?.setOnClickListener(this)
        view?.mCardView?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Register posts Selected(data, true); every other listed view posts false, so an observer
        // can tell registering from opening.
        when (view?.id) {
            R.id.mCardView, R.id.mImageViewPhoto, R.id.mTextViewName, R.id.mTextViewTime ->
                this.itemCallback.value = Selected(data, false)

            R.id.mButtonRegister -> this.itemCallback.value = Selected(data, true)
        }
    }

    override fun onInitLayout(): Int = R.layout.item_facilities
}
