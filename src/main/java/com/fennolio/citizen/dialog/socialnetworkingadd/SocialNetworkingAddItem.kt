/*
 * Renders one social network icon in the dialog's grid and forwards taps to its callback along
 * with its type. onBindView picks the drawable by type and attaches the click listener on each
 * bind, and onInitLayout supplies the layout.
 */
package com.fennolio.citizen.dialog.socialnetworkingadd

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class SocialNetworkingAddItem(
    mContext: Context,
    var type: Int,
    var callback: Callback
) : BaseItem<Any>(mContext),
    View.OnClickListener {

    override fun onInitLayout(): Int = R.layout.item_dialog_social_networking

    override fun onBindView(view: View?) {
        // A type other than 1 or 2 sets no image but still gets the click listener below.
        when (type) {
            // facebook
            1 -> {
                view?.findViewById<ImageView>(R.id.mImageViewIconSocial)
                    ?.setImageResource(R.drawable.bg_facebook_selector)
            }
            // zalo
            2 -> {
                view?.findViewById<ImageView>(R.id.mImageViewIconSocial)
                    ?.setImageResource(R.drawable.bg_zalo_selector)
            }
        }
        view?.findViewById<ImageView>(R.id.mImageViewIconSocial)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        callback.onTapItem(type)
    }

    interface Callback {
        fun onTapItem(type: Int)
    }


}
