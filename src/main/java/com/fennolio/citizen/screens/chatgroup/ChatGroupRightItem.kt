/*
 * Renders a chat message on the right side in the same way as the left item, but it checks the
 * stored login before filling in sender details. Name and avatar are filled only when the
 * logged-in userId from PreferenceHelper equals the message's senderUid. Otherwise those views are
 * still shown with whatever they already held. The flags are read at bind time, and taps on the
 * right container reach the callback.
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
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.services.result.ChatMessageResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ChatGroupRightItem(mContext: Context, var data: ChatMessageResult?, var callback: Callback)
    : BaseItem<Any>(mContext, data), View.OnClickListener {

    var isShowAvatar: Boolean = true
    var isShowTime: Boolean = false
    var isShowName: Boolean = false

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewMessage)
            ?.text = DataHelper.initText(data?.message)
        view?.findViewById<TextView>(R.id.mTextViewTime)
            ?.text = DateHelper.parseDate(data?.createdAt, "HH:mm", true)
        if (isShowTime)
            view?.findViewById<TextView>(R.id.mTextViewTime)?.visibility = View.VISIBLE
        else
            view?.findViewById<TextView>(R.id.mTextViewTime)?.visibility = View.GONE
        if (isShowName) {
            // For the current user's own messages, the name comes from the saved basic profile
            // rather than from the message's user.
            if (PreferenceHelper.getLoginSuccess(mContext)?.userId == data?.senderUid) {
                val result = PreferenceHelper.getBasicProfile(mContext)
                view?.findViewById<TextView>(R.id.mTextViewName)?.text =
                    DataHelper.initText(result?.fullName)
            }
            // The name is made visible whether or not the ids matched. On a mismatch its text is
            // left unchanged.
            view?.findViewById<TextView>(R.id.mTextViewName)?.visibility = View.VISIBLE
        } else
            view?.findViewById<TextView>(R.id.mTextViewName)?.visibility = View.GONE
        if (isShowAvatar) {
            // The login is read from preferences again here. On a match, the avatar comes from the
            // message's user and loads with a circle crop, falling back to ic_person on error.
            if (PreferenceHelper.getLoginSuccess(mContext)?.userId == data?.senderUid) {
                val avatar = data?.user?.avatar
                view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.let {
                    Glide.with(mContext)
                        .load(avatar)
                        .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_person))
                        .into(it)
                }
            }
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.visibility = View.VISIBLE
        } else
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.visibility = View.GONE

        view?.findViewById<ConstraintLayout>(R.id.mConstraintLayoutRight)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mConstraintLayoutRight -> callback.onTapRightItem()
        }
    }

    override fun onInitLayout(): Int = R.layout.item_chat_group_right

    interface Callback {
        fun onTapRightItem()
    }
}
