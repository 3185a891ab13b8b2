/*
 * Shows one issue photo as a thumbnail that is center-cropped with 5dp rounded corners. A tap on
 * the image or on the whole item goes to the Callback given at construction, with this item's
 * image.
 */
package com.fennolio.citizen.screens.landlord.issuedetail

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.LandLordIssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_issue_building.view.*

class IssueDetailItem(mContext: Context, mData: LandLordIssueDetailResult.Image?, var callback: Callback) : BaseItem<LandLordIssueDetailResult.Image>(mContext, mData), View.OnClickListener {
    override fun onInitLayout(): Int {
        return R.layout.item_issue_building
    }

    override fun onBindView(view: View?) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped frame. The
        // 5dp radius is converted to pixels and truncated to an int.
        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(DimensionHelper.convertDpToPixel(mContext, 5f).toInt()))
                .error(R.drawable.ic_organization_square)

        view?.mImageViewPhoto?.let {
            Glide.with(mContext)
                    .load(mData?.url)
                    .apply(options)
                    .into(it)
        }
        // Both the image and the root view use the same listener, so a tap anywhere on the item
        // reaches onClick.
        view?.mImageViewPhoto?.setOnClickListener(this)
        view?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The callback is non-null, so every tap is delivered, even when mData is null.
        callback.onTapItem(mData)
    }

    interface Callback {
        fun onTapItem(mData: LandLordIssueDetailResult.Image?)
    }
}
