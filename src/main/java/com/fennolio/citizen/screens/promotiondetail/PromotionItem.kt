/*
 * Binds one list row showing a single promotion image, loaded from that image's url with a
 * fallback drawable. The fragment creates one such row for each image after the first.
 */
package com.fennolio.citizen.screens.promotiondetail

import android.content.Context
import android.view.View

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.PhotoHelper
import com.fennolio.citizen.services.result.ServicesResult

class PromotionItem(var context: Context, var photo : ServicesResult.Service.Image?): BaseItem<Any>(context, photo) {
    override fun onInitLayout(): Int {
        return R.layout.item_promotion_detail
    }

    override fun onBindView(view: View?) {
        PhotoHelper.initPhoto(context, view?.findViewById(R.id.mImageViewPhoto), photo?.url, R.drawable.photo_logo_ami)
    }

}
