/*
 * Shows one group chat room and keeps it in sync with SocketService through broadcasts limited to
 * this app's package. On resume it registers six receivers and starts the service. The receivers
 * form a chain: a connected broadcast asks for sign-in, a sign-in broadcast asks to join the room
 * named in the arguments, and the join result starts a page load through ChatLoadMessagePresenter.
 * Loaded pages are rebuilt into left or right bubbles by handleLoadData, live messages arrive one
 * at a time in sendReceiver, and both paths share the last-message fields that decide whether a
 * bubble shows name, time and avatar. Edits reported by the service collect in mActions and go
 * back to the calling activity on backPress, while onPause removes the receivers and stops the
 * service.
 */
package com.fennolio.citizen.screens.chatgroup

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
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
import com.fennolio.citizen.helper.KeyboardHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.middle.inter.ChatLoadMessageInterface
import com.fennolio.citizen.middle.presenter.ChatLoadMessagePresenter
import com.fennolio.citizen.services.result.ChatActionResult
import com.fennolio.citizen.services.result.ChatJoinGroupResult
import com.fennolio.citizen.services.result.ChatLoadMessageResult
import com.fennolio.citizen.services.result.ChatMessageResult
import com.fennolio.citizen.services.result.ChatSendMessageResult
import com.fennolio.citizen.services.result.ChatSignInResult
import com.fennolio.citizen.services.socket.SocketService
import kotlin.math.abs

/**
 * Implements the presenter's load-message view callbacks, the click handler for the send icon, and
 * the tap callbacks of both bubble types, which only hide the keyboard.
 */
class ChatGroupFragment : BaseFragment(), ChatLoadMessageInterface.RequiredViewOps, View.OnClickListener, ChatGroupRightItem.Callback,
    ChatGroupLeftItem.Callback {

    /**
     * True while an older page is being fetched. It blocks further scroll-triggered requests and
     * tells getLoadMessageFinish to merge and keep the scroll position. It is reset on finish, on
     * an empty page, or by either error callback.
     */
    private var mIsLoadMore: Boolean = false
    private var mStatus: String? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Used both in the screen title and as the "title" extra of the join request.
     */
    private var mCodeIssue: String? = null
    /**
     * Sent as the "id" extra of the join request.
     */
    private var mId: String? = null
    private var mAdapter: BaseAdapter<Any>? = null
    /**
     * Last right and last left bubble added; a quick follow-up from the same sender reaches back
     * through these to hide the earlier bubble's avatar.
     */
    private var mLastRightItem: ChatGroupRightItem? = null
    private var mLastLeftItem: ChatGroupLeftItem? = null
    private var mChatLoadMessagePresenter: ChatLoadMessagePresenter? = null
    /**
     * Every message loaded so far, with fetched pages merged in front. Its room refId is the
     * target of sent messages and of the read broadcast.
     */
    private var mChatLoadMessageResult: ChatLoadMessageResult? = null
    /**
     * Supplies the refId used for every page request, so loading only works after a join broadcast
     * has arrived.
     */
    private var mChatJoinGroupResult: ChatJoinGroupResult? = null
    private var mChatSignIn: ChatSignInResult? = null
    /**
     * Message behind the most recently added bubble on either side, compared with the next message
     * for grouping.
     */
    private var mLastMessage: ChatMessageResult? = null
    /**
     * Edits reported by the service, with at most one entry per refId and roomId pair.
     */
    private var mActions: MutableList<ChatActionResult> = mutableListOf()

    /**
     * Appends one live message. A senderUid matching the logged-in user gives a right bubble and
     * clears the input box, so typed text is removed only once the service echoes it back. Any
     * other sender gives a left bubble.
     */
    private val sendReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result: ChatSendMessageResult? = intent.getParcelableExtra("data")

            if (result != null) {
                if (result.data?.senderUid == PreferenceHelper.getLoginSuccess(context)?.userId) view.findViewById<EditText>(R.id.mEditTextInput).setText("")

                if (result.data?.senderUid == PreferenceHelper.getLoginSuccess(context)?.userId) {
                    val chatGroupRightItem = ChatGroupRightItem(context, result.data, this@ChatGroupFragment)

                    if (mLastMessage != null) {
                        if (mLastMessage?.senderUid == result.data?.senderUid) {
                            // Grouping rule: both createdAt values are parsed and subtracted, and
                            // abs makes the order irrelevant. Example: previous at 10:00:00 and
                            // new at 10:00:45 give 45000 ms, not over 60000, so the new bubble
                            // hides name and time and the previous right bubble loses its avatar.
                            // A new one at 10:01:30 gives 90000 and shows everything. Both dates
                            // must parse, since !! throws otherwise.
                            val newMillis =
                                DateHelper.parseDate(mLastMessage?.createdAt, false)?.time!! - DateHelper.parseDate(result.data?.createdAt, false)?.time!!

                            if (abs(newMillis) > 60000) {
                                chatGroupRightItem.isShowName = true
                                chatGroupRightItem.isShowTime = true
                                chatGroupRightItem.isShowAvatar = true
                            } else {
                                mLastRightItem?.isShowAvatar = false

                                chatGroupRightItem.isShowTime = false
                                chatGroupRightItem.isShowName = false
                                chatGroupRightItem.isShowAvatar = true
                            }
                        } else {
                            // A change of sender always starts a full header.
                            chatGroupRightItem.isShowName = true
                            chatGroupRightItem.isShowTime = true
                            chatGroupRightItem.isShowAvatar = true
                        }
                    } else {
                        // The first message after a rebuild, or in an empty room, always gets a
                        // full header.
                        chatGroupRightItem.isShowName = true
                        chatGroupRightItem.isShowTime = true
                        chatGroupRightItem.isShowAvatar = true
                    }

                    mAdapter?.addItem(chatGroupRightItem)

                    // Recorded so the next bubble can compare sender and time and can hide this
                    // bubble's avatar.
                    mLastRightItem = chatGroupRightItem
                    mLastMessage = result.data
                    // A full refresh redraws the previous bubble's changed avatar as well as the
                    // new row.
                    mAdapter?.notifyDataSetChanged()
                } else {
                    val chatGroupLeftItem = ChatGroupLeftItem(context, result.data, this@ChatGroupFragment)

                    if (mLastMessage != null) {
                        if (mLastMessage?.senderUid == result.data?.senderUid) {
                            // Same one-minute rule as for right bubbles; mLastLeftItem is the
                            // bubble that loses its avatar.
                            val newMillis =
                                DateHelper.parseDate(mLastMessage?.createdAt, false)?.time!! - DateHelper.parseDate(result.data?.createdAt, false)?.time!!

                            if (abs(newMillis) > 60000) {
                                chatGroupLeftItem.isShowName = true
                                chatGroupLeftItem.isShowTime = true
                                chatGroupLeftItem.isShowAvatar = true
                            } else {
                                mLastLeftItem?.isShowAvatar = false

                                chatGroupLeftItem.isShowTime = false
                                chatGroupLeftItem.isShowName = false
                                chatGroupLeftItem.isShowAvatar = true
                            }
                        } else {
                            chatGroupLeftItem.isShowName = true
                            chatGroupLeftItem.isShowTime = true
                            chatGroupLeftItem.isShowAvatar = true
                        }
                    } else {
                        chatGroupLeftItem.isShowName = true
                        chatGroupLeftItem.isShowTime = true
                        chatGroupLeftItem.isShowAvatar = true
                    }

                    mAdapter?.addItem(chatGroupLeftItem)

                    mLastLeftItem = chatGroupLeftItem
                    mLastMessage = result.data
                    mAdapter?.notifyDataSetChanged()
                }
            }

            // Runs even when the extra is missing, keeping the newest row in view. It needs the
            // adapter that onInit creates.
            view.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(mAdapter?.itemCount!! - 1)
        }
    }

    /**
     * First link of the handshake: once the service reports a connection, ask it to sign in.
     * setPackage limits the broadcast to receivers in this app.
     */
    private val connectedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val socketIntent = Intent(SocketService.CALL_SIGN_IN_RECEIVER)
            socketIntent.setPackage(context.packageName)
            context.sendBroadcast(socketIntent)
        }
    }

    /**
     * Second link: after sign-in, ask to join the room identified by mId and mCodeIssue.
     */
    private val signInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val socketIntent = Intent(SocketService.CALL_JOIN_GROUP_RECEIVER)
            socketIntent.setPackage(context.packageName)
            socketIntent.putExtra("id", mId)
            socketIntent.putExtra("title", mCodeIssue)
            context.sendBroadcast(socketIntent)
        }
    }

    /**
     * A connection failure only dismisses the loading dialog from onResume, and no message is
     * shown.
     */
    private val errorConnectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            hideLoadingDialog()
        }
    }

    /**
     * Third link: stores the join result and requests the first page of 50 messages from offset 0
     * in "reverse" order. The answer comes back through getLoadMessageFinish or an error callback.
     */
    private val joinGroupReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "Join group is ok")

            mChatJoinGroupResult = intent.getParcelableExtra("data")

            mChatLoadMessagePresenter?.getChatLoadMessageRequest(
                PreferenceHelper.getHeader(context),
                DataHelper.initText(mChatJoinGroupResult?.data?.refId),
                "50",
                "0",
                "reverse"
            )
        }
    }

    /**
     * Merges an edit into mActions. An entry with the same refId and roomId takes the new
     * messageText and updatedAt; otherwise the result is appended. Example: two edits to one
     * message leave a single entry holding the second edit's text.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("data")) {
                val result: ChatActionResult = intent.extras.getParcelable("data")

                if (!mActions.isNullOrEmpty()) {
                    var found = false
                    for (action in mActions) {
                        if (action?.chatAction?.data?.refId == result?.chatAction?.data?.refId && action?.chatAction?.data?.roomId == result?.chatAction?.data?.roomId) {
                            action?.chatAction?.data?.messageText = result?.chatAction?.data?.messageText
                            action?.chatAction?.data?.updatedAt = result?.chatAction?.data?.updatedAt
                            found = true
                            break
                        }
                    }
                    if (!found) mActions.add(result)
                } else {
                    mActions.add(result)
                }
            }
        }
    }

    /**
     * Rebuilds bubbles from every message in mChatLoadMessageResult in list order, using the same
     * one-minute grouping as sendReceiver. The last-message fields are cleared first so the first
     * message never groups with a bubble from before the rebuild. Items are only added, so the
     * caller empties the adapter first. The messages list must be non-null.
     */
    private fun handleLoadData() {
        mLastMessage = null
        mLastRightItem = null
        mLastLeftItem = null
        for (chatMessageResult in mChatLoadMessageResult?.data?.room?.messages!!) {
            if (chatMessageResult?.senderUid == PreferenceHelper.getLoginSuccess(context)?.userId) {
                val chatGroupRightItem = ChatGroupRightItem(context, chatMessageResult, this@ChatGroupFragment)

                // For a right bubble, the previous message counts as the same sender only when it
                // also came from the logged-in user.
                if (mLastMessage != null && mLastMessage?.senderUid == PreferenceHelper.getLoginSuccess(context)?.userId) {
                    if (mLastMessage != null && mLastMessage?.senderUid == PreferenceHelper.getLoginSuccess(context)?.userId) {
                        val newMillis =
                            DateHelper.parseDate(mLastMessage?.createdAt, false)?.time!! - DateHelper.parseDate(chatMessageResult.createdAt, false)?.time!!

                        if (abs(newMillis) > 60000) {
                            chatGroupRightItem.isShowName = true
                            chatGroupRightItem.isShowTime = true
                            chatGroupRightItem.isShowAvatar = true
                        } else {
                            mLastRightItem?.isShowAvatar = false

                            chatGroupRightItem.isShowName = false
                            chatGroupRightItem.isShowTime = false
                            chatGroupRightItem.isShowAvatar = true
                        }
                    }
                } else {
                    chatGroupRightItem.isShowName = true
                    chatGroupRightItem.isShowTime = true
                    chatGroupRightItem.isShowAvatar = true
                }

                mAdapter?.addItem(chatGroupRightItem)

                mLastRightItem = chatGroupRightItem
                mLastMessage = chatMessageResult
            } else {
                val chatGroupLeftItem = ChatGroupLeftItem(context, chatMessageResult, this@ChatGroupFragment)

                // Left bubbles group only with the immediately preceding message when it has the
                // same senderUid.
                if (mLastMessage != null && mLastMessage?.senderUid == chatMessageResult.senderUid) {
                    if (mLastMessage != null && mLastMessage?.senderUid == chatMessageResult.senderUid) {
                        val newMillis =
                            DateHelper.parseDate(mLastMessage?.createdAt, false)?.time!! - DateHelper.parseDate(chatMessageResult.createdAt, false)?.time!!
                        if (abs(newMillis) > 60000) {
                            chatGroupLeftItem.isShowName = true
                            chatGroupLeftItem.isShowTime = true
                            chatGroupLeftItem.isShowAvatar = true
                        } else {
                            mLastLeftItem?.isShowAvatar = false

                            chatGroupLeftItem.isShowName = false
                            chatGroupLeftItem.isShowTime = false
                            chatGroupLeftItem.isShowAvatar = true
                        }
                    }
                } else {
                    chatGroupLeftItem.isShowName = true
                    chatGroupLeftItem.isShowTime = true
                    chatGroupLeftItem.isShowAvatar = true
                }

                mAdapter?.addItem(chatGroupLeftItem)

                mLastLeftItem = chatGroupLeftItem
                mLastMessage = chatMessageResult
            }
        }
    }

    override fun getMFragmentLayout(): Int = R.layout.fragment_chat_group

    /**
     * Reads code_issue, status and id from the arguments set by newInstance, sets the title, and
     * wires the list, the send icon and paging. Nothing is requested here; the connection chain
     * starts in onResume.
     */
    override fun onInit() {
        mCodeIssue = arguments.getString("code_issue")
        mStatus = arguments.getString("status")
        mId = arguments.getString("id")
        onInitTitle(getString(R.string.chat_param, DataHelper.initText(mCodeIssue)))

        mAdapter = BaseAdapter()
        mLinearLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLinearLayoutManager
        view.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        view.findViewById<ImageView>(R.id.mImageViewSend)?.setOnClickListener(this)
        // Paging trigger that checks only upward scrolls. When the first visible row index drops
        // below 20 and no fetch is running, the next 50 messages are requested with the current
        // item count as offset. Example: with 50 rows shown, scrolling up to row 19 requests
        // offset "50".
        view.findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {
                    /* Scrolling Up */
                    // fetching data on scrolled
                    val firstVisiblePosition: Int = mLinearLayoutManager?.findFirstVisibleItemPosition()!!

                    if (mIsLoadMore) {
                        // app is still fetching the messages from server
                        // so don't call the api again until it finishes the current request
                    } else {
                        if (firstVisiblePosition < 20) {
                            // close to the top of the list, now fetching more data from server
                            mIsLoadMore = true
                            mChatLoadMessagePresenter?.getChatLoadMessageRequest(
                                PreferenceHelper.getHeader(context),
                                DataHelper.initText(mChatJoinGroupResult?.data?.refId),
                                "50",
                                mAdapter?.itemCount.toString(),
                                "reverse"
                            )
                        }
                    }
                }
            }
        })

        // Status "2" shows the closed panel and hides the input row. Any other value, including
        // null, shows the input.
        when (mStatus) {
            "2" -> {
                view.findViewById<ConstraintLayout>(R.id.mConstraintLayoutClose)?.visibility = View.VISIBLE
                view.findViewById<ConstraintLayout>(R.id.mConstraintLayoutInputChat)?.visibility = View.GONE
            }
            else -> {
                view.findViewById<ConstraintLayout>(R.id.mConstraintLayoutClose)?.visibility = View.GONE
                view.findViewById<ConstraintLayout>(R.id.mConstraintLayoutInputChat)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sends the trimmed input to the room of mChatLoadMessageResult through the service, and an
     * empty box is ignored. The box is not cleared here; sendReceiver clears it when the echo for
     * the current user arrives.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.mImageViewSend) {
            if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.mEditTextInput).text)) {
                return
            }

            val intent = Intent(SocketService.CALL_SEND_RECEIVER)
            intent.setPackage(context.packageName)
            intent.putExtra("id", mChatLoadMessageResult?.data?.room?.refId)
            intent.putExtra("message", view.findViewById<EditText>(R.id.mEditTextInput).text.trim().toString())
            context.sendBroadcast(intent)
        }
    }

    /**
     * Nothing to do while waiting; the loading dialog from onResume stays up.
     */
    override fun getLoadMessageWaitingConnectServer() {}

    /**
     * Clears the paging flag so a later scroll can retry, then shows the connection error.
     */
    override fun getLoadMessageConnectServerError() {
        hideLoadingDialog()

        if (mIsLoadMore) {
            mIsLoadMore = false
        }

        showMessageDialog(getString(R.string.error_connect), percent = 0.75f, tag = ChatGroupFragment::class.java.simpleName)
    }

    override fun getLoadMessageError() {
        hideLoadingDialog()
        if (mIsLoadMore) {
            mIsLoadMore = false
        }

        showMessageDialog(getString(R.string.error_data), percent = 0.75f, tag = ChatGroupFragment::class.java.simpleName)
    }

    /**
     * An empty paging result just ends paging and skips the read broadcast. A non-empty page is
     * merged and the whole list rebuilt without moving the scroll position. A first load replaces
     * the list and scrolls to the newest row. In both of those cases the room's refId is broadcast
     * as read.
     */
    override fun getLoadMessageFinish(result: ChatLoadMessageResult?) {
        Log.d(TAG, "Load more $mIsLoadMore")

        if (mIsLoadMore) {
            if (result?.data?.room?.messages?.size == 0) {
                mIsLoadMore = false
                return
            }

            // Held messages go after the fetched ones. Example: holding 50 and fetching 50 gives a
            // 100-message list with the fetched 50 at the front.
            result?.data?.room?.messages?.addAll(mChatLoadMessageResult?.data?.room?.messages!!)
            mChatLoadMessageResult = result

            mAdapter?.removeAll()
            handleLoadData()

            mIsLoadMore = false
        } else {
            hideLoadingDialog()

            mChatLoadMessageResult = result

            mAdapter?.removeAll()

            handleLoadData()
            scrollBottom()
        }

        val intent = Intent(SocketService.CALL_READ_MESSAGE_RECEIVER)
        intent.setPackage(context.packageName)
        intent.putExtra("data", result?.data?.room?.refId)
        context.sendBroadcast(intent)
    }

    /**
     * Scrolls to the last row and leaves an empty adapter alone.
     */
    private fun scrollBottom() {
        if (mAdapter == null || mAdapter?.itemCount != 0) {
            mAdapter?.let {
                view.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(it.itemCount - 1)
            }
        }
    }

    private fun registerSendReceiver() {
        val intentFilter = IntentFilter(SocketService.SEND_RECEIVER)
        context.registerReceiver(sendReceiver, intentFilter)
    }

    private fun unregisterSendReceiver() = context.unregisterReceiver(sendReceiver)

    /**
     * The presenter is recreated on every resume. All receivers are registered before startService
     * so that broadcasts from the starting service can reach them. The loading dialog stays until
     * a load finishes, fails or the connection errors.
     */
    override fun onResume() {
        super.onResume()
        mChatLoadMessagePresenter = ChatLoadMessagePresenter(this)

        registerConnectedReceiver()
        registerSignInReceiver()
        registerErrorConnectReceiver()
        registerJoinGroupReceiver()
        registerSendReceiver()
        registerActionReceiver()

        Log.d(TAG, "connectSocketService")
        context.startService(Intent(context, SocketService::class.java))

        showLoadingDialog(TAG)
    }

    /**
     * Mirrors onResume: each receiver registered there is unregistered here and the service is
     * stopped. As a result, every resume repeats the whole connect, sign-in, join and load chain.
     */
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "disconnectSocketService")

        unregisterConnectedReceiver()
        unregisterSignInReceiver()
        unregisterErrorConnectReceiver()
        unregisterJoinGroupReceiver()
        unregisterSendReceiver()
        unregisterActionReceiver()

        context.stopService(Intent(context, SocketService::class.java))
    }

    private fun registerConnectedReceiver() {
        val intentFilter = IntentFilter(SocketService.CONNECTED_RECEIVER)
        context.registerReceiver(connectedReceiver, intentFilter)
    }

    private fun unregisterConnectedReceiver() = context.unregisterReceiver(connectedReceiver)

    private fun registerSignInReceiver() {
        val intentFilter = IntentFilter(SocketService.SIGN_IN_RECEIVER)
        context.registerReceiver(signInReceiver, intentFilter)
    }

    private fun registerErrorConnectReceiver() {
        val intentFilter = IntentFilter(SocketService.CONNECT_ERROR_RECEIVER)
        context.registerReceiver(errorConnectReceiver, intentFilter)
    }

    private fun unregisterErrorConnectReceiver() = context.unregisterReceiver(errorConnectReceiver)

    private fun unregisterSignInReceiver() = context.unregisterReceiver(signInReceiver)

    private fun registerJoinGroupReceiver() {
        val intentFilter = IntentFilter(SocketService.JOIN_GROUP_RECEIVER)
        context.registerReceiver(joinGroupReceiver, intentFilter)
    }

    private fun unregisterJoinGroupReceiver() = context.unregisterReceiver(joinGroupReceiver)

    private fun registerActionReceiver() {
        val intentFilter = IntentFilter(SocketService.ACTION_RECEIVER)
        context.registerReceiver(actionReceiver, intentFilter)
    }

    private fun unregisterActionReceiver() = context.unregisterReceiver(actionReceiver)

    /**
     * Tapping any bubble hides the soft keyboard, which needs the hosting context to be an
     * Activity.
     */
    override fun onTapRightItem() {
        KeyboardHelper.hideSoftKeyboard(context as Activity)
    }

    override fun onTapLeftItem() {
        KeyboardHelper.hideSoftKeyboard(context as Activity)
    }

    /**
     * Returns RESULT_OK with this screen's simple name under "screen" and a list copy of mActions
     * under "data", then finishes the activity.
     */
    fun backPress() {
        val intent = Intent()
        intent.putExtra("screen", ChatGroupActivity::class.java.simpleName)
        intent.putParcelableArrayListExtra("data", ArrayList(mActions))

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    companion object {

        /**
         * Log tag, also passed as the loading dialog's tag.
         */
        val TAG = ChatGroupFragment::class.java.simpleName

        /**
         * Attaches the arguments that onInit reads: code_issue, status and id.
         */
        fun newInstance(args: Bundle): ChatGroupFragment {
            val chatGroupFragment = ChatGroupFragment()
            chatGroupFragment.arguments = args
            return chatGroupFragment
        }
    }
}
