/*
 * A photo row for an issue's detail screen: it loads the image URL with Glide, center-cropped with
 * rounded corners, and hands the image back through Callback when tapped.
 */
package com.fennolio.citizen.screens.issuedetail

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.services.result.IssueDetailResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class IssueDetailPhotoItem(
    mContext: Context,
    mData: IssueDetailResult.Image?,
    var callback: Callback
) : BaseItem<IssueDetailResult.Image>(mContext, mData), View.OnClickListener {

    override fun onClick(v: View?) {
        callback.onTapItem(mData)
    }

    override fun onBindView(view: View?) {

        // The 5 dp corner radius is converted to pixels so it scales with screen density; a load
        // failure, including a null URL, shows the organization drawable.
        val options = RequestOptions()
            .transforms(CenterCrop(), RoundedCorners(DimensionHelper.convertDpToPixel(mContext, 5F).toInt()))
            .error(R.drawable.ic_organization_square)


        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.let {
            Glide.with(mContext)
                .load(mData?.url)
                .apply(options)
                .into(it)
        }

        // Both the image and the whole row use this listener, so either tap reaches onClick and
        // passes the possibly null image to the callback.
        view?.findViewById<ImageView>(R.id.mImageViewPhoto)?.setOnClickListener(this)
        view?.setOnClickListener(this)

    }

    override fun onInitLayout(): Int {
        return R.layout.item_issue_building
    }

    interface Callback {
        fun onTapItem(mData: IssueDetailResult.Image?)

    }

}
