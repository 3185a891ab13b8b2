/*
 * Shows one photo thumbnail with a delete control: Glide loads the path of the Photo in data.data
 * into the photo view, the view's background follows data.selected, and taps on the photo or on
 * the delete icon go to the Callback. Unlike the text rows, data is also passed to the BaseItem
 * constructor.
 */
package com.fennolio.citizen.screens.issue

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.services.support.Photo
import com.fennolio.citizen.services.support.Selected
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class IssuePhotoItem(mContext: Context, var data: Selected, var callback: Callback) :
    BaseItem<Any>(mContext, data), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_photo_issue

    override fun onBindView(view: View?) {
        // Both image views share this listener, and onClick tells them apart by view id.
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setOnClickListener(this)

        view?.findViewById<ImageView>(R.id.mImageViewDelete)?.setOnClickListener(this)

        // Transforms run in order: the image is first cropped to fill the view, then its corners
        // are rounded with a radius of 7 pixels.
        val options: RequestOptions = RequestOptions()
            .transforms(CenterCrop(), RoundedCorners(7))

        // data.data must be a Photo, or the cast throws ClassCastException when this runs.
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
            Glide.with(mContext)
                .load((data.data as Photo).path)
                .apply(options)
                .into(it)
        }

        // The background sits behind the loaded image, so it shows only where the rounded corners
        // or the image leave space.
        val isSelected: Boolean = data.selected

        if (isSelected) {
            view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setBackgroundResource(R.drawable.bg_item_issue_active)
        } else if (!isSelected) {
            view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setBackgroundResource(R.drawable.bg_item_issue_selector)
        }
    }


    /**
     * onTapDelete gets this item object, onTapView only its Selected wrapper; taps on other views
     * match no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewDelete -> {
                callback.onTapDelete(this)
            }
            R.id.mImageViewPhoto -> {
                callback.onTapView(data)
            }
        }
    }

    interface Callback {
        fun onTapDelete(item: IssuePhotoItem)

        fun onTapView(data: Selected?)
    }
}
