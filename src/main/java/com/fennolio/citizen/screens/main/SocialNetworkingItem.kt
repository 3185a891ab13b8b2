/*
 * Binds one social-account icon: socialName picks the icon ("facebook" or "zalo") and isShowDelete
 * shows or hides the delete badge. Taps on the delete badge always ask Callback to delete, while
 * taps on the main icon ask to delete in delete mode and to edit otherwise. Any other name sets no
 * icon and leaves the badge visibility unchanged. The entry comes from the socialNetwork field,
 * not from an item passed to BaseItem.
 */
package com.fennolio.citizen.screens.main

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem

class SocialNetworkingItem(mContext: Context,
                           var socialNetwork: SocialNetwork,
                           var callback: Callback) : BaseItem<Any>(mContext), View.OnClickListener {
    override fun onInitLayout(): Int = R.layout.item_social_networking

    override fun onBindView(view: View?) {
        when(socialNetwork.socialName) {
            "facebook" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIconSocial)?.setImageResource(R.drawable.bg_facebook_selector)
                showOrHide((view?.findViewById<ImageView>(R.id.mImageViewDelete)), socialNetwork.isShowDelete)
            }
            "zalo" -> {
                view?.findViewById<ImageView>(R.id.mImageViewIconSocial)?.setImageResource(R.drawable.bg_zalo_selector)
                showOrHide((view?.findViewById<ImageView>(R.id.mImageViewDelete)), socialNetwork.isShowDelete)
            }
        }
        view?.findViewById<ImageView>(R.id.mImageViewDelete)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.mImageViewIconSocial)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Dispatches by the id of the tapped view; clicks from any other view are ignored.
        when (view?.id) {
            R.id.mImageViewDelete -> callback.onTapDelete(socialNetwork)
            R.id.mImageViewIconSocial -> {
                if (socialNetwork.isShowDelete) {
                    callback.onTapDelete(socialNetwork)
                } else if (!socialNetwork.isShowDelete) {
                    callback.onTapEdit(socialNetwork)
                }
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no layout space; a null view does
     * nothing.
     */
    private fun showOrHide(view: View?, isShow: Boolean) {
        if (isShow) {
            view?.visibility = View.VISIBLE
        } else if (!isShow) {
            view?.visibility = View.GONE
        }
    }

    interface Callback {
        fun onTapEdit(socialNetwork: SocialNetwork)

        fun onTapDelete(socialNetwork: SocialNetwork)
    }
}
