/*
 * Binds one promotion service to the item_news_feed_promotion layout as a card in a row and opens
 * its detail screen on tap. onBindView sets horizontal margins from the isFirst and isEnd flags,
 * fills in the photo, title and address, and registers this item on four views. onClick opens
 * PromotionDetailActivity with the service under "data" only when one of those four ids fires.
 */
package com.fennolio.citizen.fragment.newsfeed

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DimensionHelper
import com.fennolio.citizen.helper.PhotoHelper
import com.fennolio.citizen.screens.promotiondetail.PromotionDetailActivity
import com.fennolio.citizen.services.result.ServicesResult
import kotlinx.android.synthetic.main.item_news_feed_promotion.view.*

class PromotionItem(mContext: Context,
                    var data: ServicesResult.Service,
                    private var isFirst: Boolean,
                    private var isEnd: Boolean): BaseItem<Any>(mContext), View.OnClickListener {
    override fun onBindView(view: View?) {
        // The cast throws if view is null or its layout params are not MarginLayoutParams, so the
        // parent must supply margin-capable params.
        val params = view?.layoutParams as ViewGroup.MarginLayoutParams

        // Outer edges get 15dp and inner edges 3dp. The first card has 15 left and 3 right, the
        // last has 3 left and 15 right, and neighbours sit 3 + 3 = 6dp apart. A lone item with
        // both flags set takes this branch, so its right edge gets only 3dp.
        if (isFirst) {
            params.setMargins(DimensionHelper.convertDpToPixel(mContext, 15f).toInt(), 0, DimensionHelper.convertDpToPixel(mContext, 3f).toInt(), 0)
        } else if (isEnd) {
            params.setMargins(DimensionHelper.convertDpToPixel(mContext, 3f).toInt(), 0, DimensionHelper.convertDpToPixel(mContext, 15f).toInt(), 0)
        } else {
            params.setMargins(DimensionHelper.convertDpToPixel(mContext, 3f).toInt(), 0, DimensionHelper.convertDpToPixel(mContext, 3f).toInt(), 0)
        }

        // Asks for a new layout pass so that the changed margins take effect on a view that may
        // already be laid out.
        view.requestLayout()

        view?.mImageViewPhoto?.setOnClickListener(this)

        view?.mTextViewAddress?.setOnClickListener(this)

        view?.mTextViewTitle?.setOnClickListener(this)

        view?.mCardView?.setOnClickListener(this)

        // With a non-empty list, the first image's url is loaded with the logo drawable as the
        // fallback. With a null or empty list, only the logo is shown.
        if (data.images != null && data.images?.isEmpty() == false) {
            PhotoHelper.initPhoto(mContext, view?.mImageViewPhoto, data.images?.get(0)?.url, R.drawable.photo_logo_ami)
        } else {
            PhotoHelper.initPhoto(mContext, view?.mImageViewPhoto, R.drawable.photo_logo_ami)
        }

        view?.mTextViewTitle?.text = DataHelper.initText(data?.title)

        view?.mTextViewAddress?.text = DataHelper.initText(data?.fullAddress)
    }

    override fun onInitLayout(): Int {
        return R.layout.item_news_feed_promotion
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Only these four ids open the detail screen; a click from any other view that uses
            // this listener does nothing.
            R.id.mImageViewPhoto, R.id.mTextViewTitle, R.id.mTextViewAddress, R.id.mCardView -> {
                val intent = Intent(mContext, PromotionDetailActivity::class.java)
                intent.putExtra("data", data)
                mContext?.startActivity(intent)
            }
        }
    }
}
