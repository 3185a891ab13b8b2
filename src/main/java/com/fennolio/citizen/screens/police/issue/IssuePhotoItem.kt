/*
 * A thumbnail cell for a photo attached to an issue. Glide loads the Photo path from the wrapped
 * Selected, center-cropped and then rounded. The selected flag picks the cell background, and taps
 * on the image and on the delete icon go to separate Callback methods.
 */
package com.fennolio.citizen.screens.police.issue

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

    override fun onInitLayout(): Int {
        return R.layout.item_photo_issue
    }

    override fun onBindView(itemView: View?) {
    // Both listeners sit on child views rather than the row, so onClick tells them apart by view
    // id.
    itemView?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setOnClickListener(this)
    itemView?.findViewById<ImageView>(R.id.mImageViewDelete)?.setOnClickListener(this)
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(7))
    itemView?.findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
        Glide.with(mContext)
                .load((data.data as Photo).path)
                .apply(options)
                .into(it)
    }
        if (data.selected) {
            itemView?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setBackgroundResource(R.drawable.bg_item_issue_active)
        } else if (!data.selected) {
            itemView?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setBackgroundResource(R.drawable.bg_item_issue_selector)
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewPhoto -> {
                callback.onTapView(data)
            }
            R.id.mImageViewDelete -> {
                // The item itself is passed, not its data, so the receiver gets this exact row
                // object.
                callback.onTapDelete(this)
            }
        }
    }

    /**
     * onTapView receives the wrapped Selected; onTapDelete receives the row.
     */
    interface Callback {
        fun onTapView(data: Selected?)
        fun onTapDelete(item: IssuePhotoItem)
    }
}
