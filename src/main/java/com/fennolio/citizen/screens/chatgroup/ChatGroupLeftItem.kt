/*
 * Renders a chat message on the left side: the message text, an HH:mm time, and optionally the
 * sender's name and a circular avatar. The three isShow flags are plain fields read only inside
 * onBindView, so the adapter must set them before binding. Defaults show the avatar and hide the
 * time and name. A tap on the left container calls the callback without passing the message.
 */
package com.fennolio.citizen.screens.chatgroup

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.ChatMessageResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ChatGroupLeftItem(mContext: Context, var data: ChatMessageResult?, var callback: Callback)
    : BaseItem<Any>(mContext), View.OnClickListener {

    var isShowAvatar: Boolean = true
    var isShowTime: Boolean = false
    var isShowName: Boolean = false

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewMessage)
            ?.text = DataHelper.initText(data?.message)
        // The time text is filled on every bind, and isShowTime only decides its visibility. GONE
        // means a hidden time takes no layout space.
        view?.findViewById<TextView>(R.id.mTextViewTime)
            ?.text = DateHelper.parseDate(data?.createdAt, "HH:mm", true)
        if (isShowTime)
            view?.findViewById<TextView>(R.id.mTextViewTime)?.visibility = View.VISIBLE
        else
            view?.findViewById<TextView>(R.id.mTextViewTime)?.visibility = View.GONE
        // The name comes from the message's own user fullName and passes through
        // DataHelper.initText, like the message text does.
        if (isShowName) {
            view?.findViewById<TextView>(R.id.mTextViewName)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mTextViewName)
                ?.text = DataHelper.initText(data?.user?.fullName)
        } else {
            view?.findViewById<TextView>(R.id.mTextViewName)?.visibility = View.GONE
        }
        // The avatar URL from the message's user loads with a circle crop, and a failed load shows
        // ic_person. The view is then made visible.
        if (isShowAvatar) {
            val avatar = data?.user?.avatar
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.let {
                Glide.with(mContext)
                    .load(avatar)
                    .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_person))
                    .into(it)
            }
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.visibility = View.VISIBLE
        } else
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.visibility = View.GONE

        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutLeft)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mConstraintLayoutLeft -> callback.onTapLeftItem()
        }
    }

    override fun onInitLayout(): Int = R.layout.item_chat_group_left

    interface Callback {
        fun onTapLeftItem()
    }
}
