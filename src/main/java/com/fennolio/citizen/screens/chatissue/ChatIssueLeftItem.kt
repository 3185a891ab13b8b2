/*
 * Binds one chat message to the item_chat_issue_left row, filling in the message text and time
 * every time. Three public flags decide whether the time, the sender's name and the sender's
 * avatar are visible. The name and avatar come from the users list, matched by userId against the
 * message's senderUid, so the flags and the list must be in place before onBindView runs.
 */
package com.fennolio.citizen.screens.chatissue

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.list.BaseItem
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.services.result.ChatLoadMessageResult
import com.fennolio.citizen.services.result.ChatMessageResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ChatIssueLeftItem(mContext: Context, var data: ChatMessageResult?, private val users: List<ChatLoadMessageResult.Data.Room.User>?) : BaseItem<Any>(mContext) {

    /**
     * These flags are read only inside onBindView. By default the avatar is shown and the name and
     * time are hidden.
     */
    var isShowName = false
    var isShowTime = false
    var isShowAvatar = true

    override fun onInitLayout(): Int {
        return R.layout.item_chat_issue_left
    }

    override fun onBindView(view: View?) {
        view?.findViewById<TextView>(R.id.mTextViewMessage)?.text = DataHelper.initText(data?.message)
        // The time text is written even when isShowTime is false, because the flag below only
        // toggles visibility.
        view?.findViewById<TextView>(R.id.mTextViewTime)?.text = DateHelper.parseDate(data?.createdAt, "HH:mm")
        if (isShowTime) {
            view?.findViewById<TextView>(R.id.mTextViewTime)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.mTextViewTime)?.visibility = View.GONE
        }
        if (isShowName) {
            view?.findViewById<TextView>(R.id.mTextViewName)?.visibility = View.VISIBLE
            // The first user whose userId equals senderUid wins. If data is null, only a user with
            // a null userId can match. With no match or a null users list, the name view is still
            // visible but keeps whatever text it already held.
            users?.firstOrNull { user ->
                user.userId == data?.senderUid
            }?.let { user ->
                view?.findViewById<TextView>(R.id.mTextViewName)?.text = DataHelper.initText(user.userFullName)
            }
        } else {
            view?.findViewById<TextView>(R.id.mTextViewName)?.visibility = View.GONE
        }
        if (isShowAvatar) {
            // This repeats the lookup used for the name. Without a match Glide is never called,
            // yet the avatar view is still made visible with its current image. A failed load
            // shows ic_person_circle, cropped to a circle like the avatar.
            users?.firstOrNull { user ->
                user.userId == data?.senderUid
            }?.let { user ->
                val userAvatar = user.userAvatar
                view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.let { imageView ->
                    Glide.with(mContext)
                        .load(userAvatar)
                        .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_person_circle))
                        .into(imageView)
                }
            }
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.mImageViewAvatar)?.visibility = View.GONE
        }
    }

}
