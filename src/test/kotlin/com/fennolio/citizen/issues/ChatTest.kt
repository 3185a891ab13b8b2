package com.fennolio.citizen.issues

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.fennolio.citizen.R
import com.fennolio.citizen.Stub
import com.fennolio.citizen.screens.chatgroup.ChatGroupActivity
import com.fennolio.citizen.screens.chatissue.ChatIssueActivity
import com.fennolio.citizen.services.result.ChatJoinGroupResult
import com.fennolio.citizen.services.socket.SocketService
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubserver.Chat
import java.util.Collections

/** Job 20: the chat about an issue (ChatGroupActivity) with the staff member handling it, through SocketService. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private var service: ServiceController<SocketService>? = null
    private var staff: Socket? = null
    private val atStaff = Collections.synchronizedList(mutableListOf<String>())

    @After
    fun close() {
        service?.destroy()
        staff?.disconnect()
    }

    /** u3, on issue 102, joins its room from another client; what reaches u3 lands in atStaff. */
    private fun staffJoins(): (String) -> Unit {
        val server = Stub.start()
        val auth = server.store.issueToken(server.store.byId("accounts", "u3")!!)
        fun ask(vararg data: Pair<String, String>) = JSONObject().put("authorization", auth).put("data", JSONObject(mapOf("id" to "102", *data)))
        var joined = false
        val s = IO.socket(System.getProperty("citizen.url.chat") + "/chat/citizen", IO.Options().apply { transports = arrayOf("websocket") })
        s.on(Socket.EVENT_CONNECT) { s.emit("signin", ask()) }
        s.on("connected") { s.emit("join", ask("type" to "GROUP")) }
        s.on("join") { joined = true }
        s.on("message.send") { atStaff.add((it[0] as JSONObject).getJSONObject("data").getString("message")) }
        staff = s.connect()
        Stub.waitFor { joined }
        return { s.emit("message.send", ask("type" to "text", "message_text" to it)) }
    }

    /** Opens the chat of history row [index] from its detail; SocketService started as Android does. */
    private fun openChat(index: Int): Activity {
        val detail = openDetail(openHistory(), index)
        click(detail, R.id.mCardViewMessage)
        val chat = openNext(detail)
        assertEquals(ChatGroupActivity::class.java, chat.javaClass)
        service = Robolectric.buildService(SocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return chat
    }

    /** The messages shown: "me:" the user's own (right), "them:" the others' (left). */
    private fun shown(chat: Activity): List<String> = (0 until list(chat).adapter!!.itemCount).map { i ->
        val row = rowNow(list(chat), i) ?: return emptyList()
        (if (list(chat).adapter!!.getItemViewType(i) == R.layout.item_chat_group_right) "me:" else "them:") + text(row, R.id.mTextViewMessage)
    }

    @Test
    fun historyLoadsAndMessagesReachTheOtherParticipantLive() {
        val server = Stub.start()
        val staffSays = staffJoins()
        staffSays("Kỹ thuật sẽ kiểm tra thang máy chiều nay")
        Stub.waitFor { atStaff.size == 1 }

        val chat = openChat(0)
        Stub.waitFor { shown(chat) == listOf("them:Kỹ thuật sẽ kiểm tra thang máy chiều nay") }
        // loading the room marks its messages seen by the user
        Stub.waitFor { Chat.unread(server.store, "102", "u1") == 0 }

        chat.v<EditText>(R.id.mEditTextInput).setText("Cảm ơn, tôi ở nhà cả chiều")
        click(chat, R.id.mImageViewSend)
        Stub.waitFor { atStaff.contains("Cảm ơn, tôi ở nhà cả chiều") }
        staffSays("Đã xong, mời anh kiểm tra")
        Stub.waitFor { shown(chat).size == 3 }
        assertEquals(listOf("them:Kỹ thuật sẽ kiểm tra thang máy chiều nay", "me:Cảm ơn, tôi ở nhà cả chiều",
            "them:Đã xong, mời anh kiểm tra"), shown(chat))
        assertEquals("", chat.v<EditText>(R.id.mEditTextInput).text.toString())
    }

    @Test
    fun finishedIssueShowsItsHistoryAndNoInput() {
        Stub.start()
        val chat = openChat(1)
        Stub.waitFor { shown(chat) == listOf("me:Ổ cắm vẫn còn mùi khét, nhờ kiểm tra giúp.", "them:Kỹ thuật sẽ lên trong sáng nay ạ.") }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.mConstraintLayoutInputChat, R.id.mConstraintLayoutClose)
            .map { chat.v<View>(it).visibility })
        // laid out again as on screen, the list keeps the room above the closed bar
        list(chat).requestLayout()
        Stub.waitFor { !list(chat).isLayoutRequested }
        assertTrue(list(chat).height > chat.v<View>(R.id.mConstraintLayoutClose).height)
    }

    @Test
    fun textTypedButNotSentStaysWhenTheStaffWrites() {
        val staffSays = staffJoins()
        staffSays("Thợ sẽ đến lúc 3 giờ chiều")
        Stub.waitFor { atStaff.size == 1 }
        val chat = openChat(0)
        Stub.waitFor { shown(chat).size == 1 }

        chat.v<EditText>(R.id.mEditTextInput).setText("Tôi sẽ để cửa")
        staffSays("Thợ đang lên")
        Stub.waitFor { shown(chat).size == 2 }
        assertEquals("Tôi sẽ để cửa", chat.v<EditText>(R.id.mEditTextInput).text.toString())
    }

    @Test
    fun issueChatScreenShowsTheRoomsHistory() {
        Stub.start()
        Stub.signIn()
        val room = ChatJoinGroupResult().apply { data = ChatJoinGroupResult.Data().apply { refId = "101" } }
        val chat = Robolectric.buildActivity(ChatIssueActivity::class.java, Intent(app, ChatIssueActivity::class.java).putExtra("chat_join_group", room)).setup().get()
        Stub.waitFor { (0 until list(chat).adapter!!.itemCount).map { rowNow(list(chat), it)?.let { row -> text(row, R.id.mTextViewMessage) } } ==
            listOf("Ổ cắm vẫn còn mùi khét, nhờ kiểm tra giúp.", "Kỹ thuật sẽ lên trong sáng nay ạ.") }
    }
}
