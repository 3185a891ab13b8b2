package com.fennolio.citizen.screens.chatissue

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.fennolio.citizen.R
import com.fennolio.citizen.base.fragment.BaseFragment
import com.fennolio.citizen.base.list.BaseAdapter
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.DateHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ChatLoadMessageInterface
import com.fennolio.citizen.middle.presenter.ChatLoadMessagePresenter
import com.fennolio.citizen.services.result.ChatJoinGroupResult
import com.fennolio.citizen.services.result.ChatLoadMessageResult
import com.fennolio.citizen.services.result.ChatMessageResult
import com.fennolio.citizen.services.result.ChatSendMessageResult
import com.fennolio.citizen.services.result.LoginSuccessResult
import com.fennolio.citizen.services.result.NewsFeedResult
import com.fennolio.citizen.services.socket.SocketService

import java.util.Date
import kotlin.math.abs

class ChatIssueFragment : BaseFragment(), ChatLoadMessageInterface.RequiredViewOps, View.OnClickListener {

    companion object {
        val TAG: String = ChatIssueFragment::class.java.simpleName

        fun newInstance(bundle: Bundle): ChatIssueFragment {
            val fm: ChatIssueFragment = ChatIssueFragment()
            fm.arguments = bundle
            return fm
        }
    }

    private var mAdapter: BaseAdapter<Any>? = null
    private var mNewsFeed: NewsFeedResult.Data.NewsFeed? = null

    private var mChatLoadMessagePresenter: ChatLoadMessagePresenter? = null
    private var chatJoinGroupResult: ChatJoinGroupResult? = null

    private var mChatLoadMessageResult: ChatLoadMessageResult? = null

    private var mLastRightItem: ChatIssueRightItem? = null
    private var mLastLeftItem: ChatIssueLeftItem? = null
    private var mLastMessage: ChatMessageResult? = null

    override fun getMFragmentLayout(): Int {
        return R.layout.fragment_chat_issue
    }

    override fun onInit() {
        if (arguments == null) return

        mNewsFeed = arguments?.getParcelable("news_feed")
        chatJoinGroupResult = arguments?.getParcelable("chat_join_group")

        onInitTitle(DataHelper.initText(mNewsFeed?.data?.title))
        mAdapter = BaseAdapter()

        val mRecyclerView: RecyclerView = view!!.findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter

        mChatLoadMessagePresenter = ChatLoadMessagePresenter(this@ChatIssueFragment)
        val headers: MutableMap<String, String> = HashMap()
        val loginSuccess: LoginSuccessResult? = PreferenceHelper.getLoginSuccess(requireContext())
        headers["Authorization"] = "Bearer ${loginSuccess?.accessToken}"
        mChatLoadMessagePresenter?.getChatLoadMessageRequest(headers, DataHelper.initText(chatJoinGroupResult?.data?.refId), "50", "0", "reverse")

        val mImageViewSend: ImageView? = view!!.findViewById(R.id.mImageViewSend)
        mImageViewSend?.setOnClickListener(this@ChatIssueFragment)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mImageViewSend -> {
                val mEditTextInput: EditText = this.view!!.findViewById(R.id.mEditTextInput)
                if (TextUtils.isEmpty(mEditTextInput.text)) return

                val intent: Intent = Intent(SocketService.CALL_SEND_RECEIVER)
                intent.setPackage(requireContext().packageName)
                intent.putExtra("id", chatJoinGroupResult?.data?.refId)

                intent.putExtra("message", mEditTextInput.text.toString().trim())
                requireContext().sendBroadcast(intent)
            }
        }
    }

    override fun getLoadMessageWaitingConnectServer() {
        showLoadingDialog(ChatIssueFragment::class.java.simpleName)
    }

    override fun getLoadMessageConnectServerError() {
        hideLoadingDialog()
        val error: String = getString(R.string.error_connect)
        showMessageDialog(error, 0.75f, ChatIssueFragment::class.java.simpleName)
    }

    override fun getLoadMessageError() {
        hideLoadingDialog()
        val error: String = getString(R.string.error_data)
        showMessageDialog(error, 0.75f, ChatIssueFragment::class.java.simpleName)
    }

    // Consecutive messages from the same sender within one minute share a single name/time header.
    override fun getLoadMessageFinish(result: ChatLoadMessageResult?) {
        mChatLoadMessageResult = result
        hideLoadingDialog()
        for (message in result?.data?.room?.messages!!) {
            if (message.senderUid == PreferenceHelper.getLoginSuccess(requireContext())?.userId) {
                val chatIssueRightItem: ChatIssueRightItem = ChatIssueRightItem(requireContext(), message, result?.data?.room?.users)
                if (mLastMessage != null && mLastMessage?.senderUid == PreferenceHelper.getLoginSuccess(requireContext())?.userId) {
                    if (mLastMessage != null && mLastMessage?.senderUid == PreferenceHelper.getLoginSuccess(requireContext())?.userId) {
                        val createdAt: Date? = DateHelper.parseDate(mLastMessage?.createdAt)
                        val createdAtNew: Date? = DateHelper.parseDate(message.createdAt)
                        val diff: Long = createdAt!!.time - createdAtNew!!.time
                        if (abs(diff) > 1 * 60 * 1000) {
                            chatIssueRightItem.isShowName = true
                            chatIssueRightItem.isShowTime = true
                            chatIssueRightItem.isShowAvatar = true
                        } else {
                            mLastRightItem?.isShowAvatar = false
                            chatIssueRightItem.isShowTime = false
                            chatIssueRightItem.isShowName = false
                            chatIssueRightItem.isShowAvatar = true
                        }
                    }
                } else {
                    chatIssueRightItem.isShowName = true
                    chatIssueRightItem.isShowTime = true
                    chatIssueRightItem.isShowAvatar = true
                }
                mAdapter?.addItem(chatIssueRightItem)
                mLastRightItem = chatIssueRightItem
                mLastMessage = message
            } else {
                val chatIssueLeftItem: ChatIssueLeftItem = ChatIssueLeftItem(requireContext(), message, result?.data?.room?.users)
                if (mLastMessage == null || mLastMessage?.senderUid != message.senderUid) {
                    chatIssueLeftItem.isShowName = true
                    chatIssueLeftItem.isShowTime = true
                    chatIssueLeftItem.isShowAvatar = true
                } else {
                    if (mLastMessage != null && mLastMessage?.senderUid == message.senderUid) {
                        val createdAt: Date? = DateHelper.parseDate(mLastMessage?.createdAt)
                        val createdAtNew: Date? = DateHelper.parseDate(message.createdAt)
                        val diff: Long = createdAt!!.time - createdAtNew!!.time
                        if (abs(diff) > 1 * 60 * 1000) {
                            chatIssueLeftItem.isShowName = true
                            chatIssueLeftItem.isShowTime = true
                            chatIssueLeftItem.isShowAvatar = true
                        } else {
                            mLastLeftItem?.isShowAvatar = false
                            chatIssueLeftItem.isShowTime = false
                            chatIssueLeftItem.isShowName = false
                            chatIssueLeftItem.isShowAvatar = true
                        }
                    }
                }
                mAdapter?.addItem(chatIssueLeftItem)
                mLastLeftItem = chatIssueLeftItem
                mLastMessage = message
            }
        }
    }

    private val sendReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result: ChatSendMessageResult? = intent.getParcelableExtra("data")
            if (result != null) {
                if (result.data?.senderUid == PreferenceHelper.getLoginSuccess(context)?.userId) {
                    val mEditTextInput: EditText = view!!.findViewById(R.id.mEditTextInput)
                    mEditTextInput.setText("")
                    val chatIssueRightItem: ChatIssueRightItem =
                        ChatIssueRightItem(context, result.data, mChatLoadMessageResult?.data?.room?.users)
                    if (mLastMessage != null && mLastMessage?.senderUid == result.data?.senderUid) {
                        val createdAt: Date? = DateHelper.parseDate(mLastMessage?.createdAt)
                        val createdAtNew: Date? = DateHelper.parseDate(result.data?.createdAt)
                        val diff: Long = createdAt!!.time - createdAtNew!!.time
                        if (abs(diff) > 1 * 60 * 1000) {
                            chatIssueRightItem.isShowName = true
                            chatIssueRightItem.isShowTime = true
                            chatIssueRightItem.isShowAvatar = true
                        } else {
                            mLastRightItem?.isShowAvatar = false
                            chatIssueRightItem.isShowTime = false
                            chatIssueRightItem.isShowName = false
                            chatIssueRightItem.isShowAvatar = true
                        }
                    } else {
                        chatIssueRightItem.isShowName = true
                        chatIssueRightItem.isShowTime = true
                        chatIssueRightItem.isShowAvatar = true
                    }
                    mAdapter?.addItem(chatIssueRightItem)
                    mLastRightItem = chatIssueRightItem
                    mLastMessage = result.data
                    mAdapter?.notifyDataSetChanged()
                } else {
                    val chatIssueLeftItem: ChatIssueLeftItem =
                        ChatIssueLeftItem(context, result.data, mChatLoadMessageResult?.data?.room?.users)
                    if (mLastMessage == null || mLastMessage?.senderUid != result.data?.senderUid) {
                        chatIssueLeftItem.isShowName = true
                        chatIssueLeftItem.isShowTime = true
                        chatIssueLeftItem.isShowAvatar = true
                    } else {
                        val createdAt: Date? = DateHelper.parseDate(mLastMessage?.createdAt)
                        val createdAtNew: Date? = DateHelper.parseDate(result.data?.createdAt)
                        val diff: Long = createdAt!!.time - createdAtNew!!.time
                        if (abs(diff) > 1 * 60 * 1000) {
                            chatIssueLeftItem.isShowName = true
                            chatIssueLeftItem.isShowTime = true
                            chatIssueLeftItem.isShowAvatar = true
                        } else {
                            mLastLeftItem?.isShowAvatar = false
                            chatIssueLeftItem.isShowTime = false
                            chatIssueLeftItem.isShowName = false
                            chatIssueLeftItem.isShowAvatar = true
                        }
                    }
                    mAdapter?.addItem(chatIssueLeftItem)
                    mLastLeftItem = chatIssueLeftItem
                    mLastMessage = result.data
                    mAdapter?.notifyDataSetChanged()
                }
            }
            val mRecyclerView: RecyclerView = view!!.findViewById(R.id.mRecyclerView)
            mRecyclerView.scrollToPosition(mAdapter?.itemCount!! - 1)
        }
    }

    private fun registerSendReceiver() {
        val intentFilter: IntentFilter = IntentFilter(SocketService.SEND_RECEIVER)
        requireContext().registerReceiver(sendReceiver, intentFilter)
    }

    private fun unregisterSendReceiver() {
        requireContext().unregisterReceiver(sendReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerSendReceiver()
    }

    override fun onPause() {
        super.onPause()
        unregisterSendReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy stop service")
        requireContext().stopService(Intent(requireContext(), SocketService::class.java))
    }
}
