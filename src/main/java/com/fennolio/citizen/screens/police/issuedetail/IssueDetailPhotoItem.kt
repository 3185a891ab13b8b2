/*
 * Shows one issue image in the photo strip, loaded with Glide, center-cropped with 5dp rounded
 * corners, with the organization square drawable shown on failure. A click on the image or on the
 * whole row goes to onClick, which hands this item's image to the Callback supplied by its owner,
 * such as IssueDetailHeader.
 */
package com.fennolio.citizen.screens.police.issuedetail

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.PoliceIssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_issue_building.view.*

class IssueDetailPhotoItem(
    mContext: Context,
    mData: PoliceIssueDetailResult.Image?,
    var callback: Callback
) : BaseItem<PoliceIssueDetailResult.Image?>(mContext, mData), View.OnClickListener {
    // Implemented by the row's owner to learn which image was tapped; the image it receives may be
    // null.
    interface Callback {
        fun onTapItem(mData: PoliceIssueDetailResult.Image?)
    }

    override fun onBindView(view: View?) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // image; the 5dp radius is converted to whole pixels.
        val options = RequestOptions()
            .transforms(
                CenterCrop(),
                RoundedCorners(DimensionHelper.convertDpToPixel(mContext, 5F).toInt())
            )
            .error(R.drawable.ic_organization_square)
        view?.mImageViewPhoto?.let {
            Glide.with(mContext).load(mData?.url).apply(options).into(it)
        }
        // Listening on both the image and the row lets a tap anywhere in the row reach onClick.
        view?.mImageViewPhoto?.setOnClickListener(this)
        view?.setOnClickListener(this)
    }

    override fun onInitLayout(): Int {
        return R.layout.item_issue_building
    }

    override fun onClick(v: View?) {
        callback.onTapItem(mData)
    }
}
