/*
 * Shows one issue photo as a thumbnail with a delete icon. Glide loads the photo path, cropped to
 * the centre and rounded at the corners. The background reflects the selected flag. A delete tap
 * hands this item itself to the Callback, so the host can remove this exact row, while a photo tap
 * hands over only the Selected wrapper.
 */
package com.fennolio.citizen.screens.landlord.issue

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

class IssuePhotoItem(mContext: Context, var data: Selected, var callback: Callback) : BaseItem<Any>(mContext, data), View.OnClickListener {

    override fun onBindView(view: View?) {
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewDelete)?.setOnClickListener(this)

        // Transforms apply in order, so the image is centre-cropped first and the 7-pixel rounded
        // corners are cut from the cropped result.
        val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(7))

        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
            Glide.with(mContext)
                    .load((data.data as Photo)?.path)
                    .apply(options)
                    .into(it)
        }

        // The active background marks the selected photo, and the selector background is used for
        // every other photo.
        if(data.selected) {
            view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setBackgroundResource(R.drawable.bg_item_issue_active)
        } else {
            view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setBackgroundResource(R.drawable.bg_item_issue_selector)
        }
    }

    override fun onInitLayout(): Int {
        return R.layout.item_photo_issue
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.mImageViewDelete -> {
                // The item is passed rather than its data, so the host can find and remove this
                // row from its list.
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
