/*
 * Stub server, chat (stands in for chat.service.example, socket.io namespace /chat/citizen, and for the
 * messages.portal.example history and badge calls). One chat room per issue, keyed by the issue id (ref_id);
 * its members are the issue's reporter and the staff member or landlord handling it. Messages are kept in
 * the store ("chat_messages") with the ids of the accounts that have seen them.
 * The socket.io protocol itself is netty-socketio's (socket.io 1.x/2.x, as socket.io-client 1.0.0 speaks).
 */
package stubserver

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.listener.DataListener
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.JsonObject
import java.net.InetAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object Chat {
    fun messages(store: Store, ref: String): List<JsonObject> =
        store.all("chat_messages").filter { it.s("room") == ref }.sortedBy { it.s("created_at") }

    fun unread(store: Store, ref: String, accountId: String): Int =
        messages(store, ref).count { m -> accountId !in m.strings("viewer") }

    /** The issue behind a room, if the account takes part in it (reporter, assignee or landlord). */
    fun issueFor(store: Store, ref: String?, accountId: String): JsonObject? {
        val issue = store.byId("issues", ref) ?: return null
        return if (accountId in members(store, issue)) issue else null
    }

    fun members(store: Store, issue: JsonObject): Set<String> {
        val ids = mutableSetOf(issue.s("account"))
        if (issue.s("assignee").isNotEmpty()) ids.add(issue.s("assignee"))
        store.byId("properties", issue.s("property"))?.let { p ->
            store.byId("landlords", p.s("landlord"))?.let { ids.add(it.s("account")) }
        }
        return ids
    }

    fun code(issue: JsonObject): String = issue.s("code_issue").ifEmpty { issue.s("code") }

    fun markRead(store: Store, ref: String, accountId: String) {
        for (m in messages(store, ref)) {
            val viewer = m.getAsJsonArray("viewer") ?: com.google.gson.JsonArray().also { m.add("viewer", it) }
            if (viewer.none { it.asString == accountId }) viewer.add(accountId)
        }
    }

    fun messageJson(server: StubServer, m: JsonObject): JsonObject {
        val sender = server.store.byId("accounts", m.s("sender")) ?: JsonObject()
        return obj(
            "_id" to m.s("id"), "type" to "text", "parent_type" to "GROUP", "message" to m.s("text"),
            "sender_uid" to m.s("sender"), "created_at" to m.s("created_at"), "viewer" to m.strings("viewer"),
            "user" to obj("user_id" to sender.s("id"), "full_name" to sender.s("full_name"),
                "avatar" to avatar(server, sender))
        )
    }

    fun avatar(server: StubServer, account: JsonObject): String =
        account.s("avatar").let { if (it.startsWith("/")) server.baseUrl + it else it }

    fun roomJson(server: StubServer, issue: JsonObject, messages: List<JsonObject>): JsonObject = obj(
        "id" to "room-" + issue.s("id"), "title" to code(issue), "ref_id" to issue.s("id"), "created_at" to issue.s("created"),
        "users" to members(server.store, issue).mapNotNull { server.store.byId("accounts", it) }.map { a ->
            obj("user_id" to a.s("id"), "user_full_name" to a.s("full_name"), "_id" to "member-" + a.s("id"),
                "joined_at" to issue.s("created"), "user_avatar" to avatar(server, a))
        },
        "messages" to messages.map { messageJson(server, it) }
    )
}

/** History and unread count over HTTP (the app sends these to the messages host). */
object ChatApi {
    fun register(s: StubServer) {
        // ChatGroupFragment / ChatIssueFragment: limit and skip count from the newest message; "reverse"
        // gives each page oldest first (a loaded older page is put before the messages already shown)
        s.route("GET", "/api/v1/building/messages") { req ->
            val u = req.user()
            val issue = Chat.issueFor(req.store, req.q("id"), u.s("id")) ?: throw HttpError(404, "Room not found.")
            val all = Chat.messages(req.store, issue.s("id"))
            val limit = (req.q("limit")?.toIntOrNull() ?: 50).coerceAtLeast(1)
            val skip = (req.q("skip")?.toIntOrNull() ?: 0).coerceAtLeast(0)
            val page = if (req.q("format") == "reverse") {
                val end = (all.size - skip).coerceAtLeast(0)
                all.subList((end - limit).coerceAtLeast(0), end)
            } else {
                all.drop(skip).take(limit)
            }
            json(200, obj("statusCode" to "200", "message" to "", "data" to obj(
                "room" to Chat.roomJson(req.server, issue, page),
                "currentPage" to (skip / limit + 1).toString(),
                "totalPage" to ((all.size + limit - 1) / limit).coerceAtLeast(1).toString()
            )))
        }

        s.route("GET", "/api/v1/building/badge") { req ->
            val u = req.user()
            val id = req.q("user_id")
            if (!id.isNullOrEmpty() && id != u.s("id")) throw HttpError(403, "You do not have permission to perform this action.")
            val issue = Chat.issueFor(req.store, req.q("room_id"), u.s("id")) ?: throw HttpError(404, "Room not found.")
            json(200, obj("statusCode" to "200", "message" to "", "data" to Chat.unread(req.store, issue.s("id"), u.s("id")).toString()))
        }
    }
}

/** The socket.io side: signin, join, message.send and ping.room from SocketService; connected, join, message.send and action back. */
class ChatServer(private val server: StubServer) {
    private var io: SocketIOServer? = null
    private val mapper = ObjectMapper()
    /** socket session -> account id, set by a valid "signin" (or any event carrying a valid authorization). */
    private val sessions = ConcurrentHashMap<UUID, String>()

    fun start(port: Int): Int {
        val bound = if (port != 0) port else ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val config = Configuration().apply {
            hostname = "127.0.0.1"
            this.port = bound
            // a restart on the same port binds while the last connections still linger
            socketConfig.isReuseAddress = true
        }
        val sio = SocketIOServer(config)
        val ns = sio.addNamespace("/chat/citizen")
        ns.addDisconnectListener { client -> sessions.remove(client.sessionId) }

        ns.addEventListener("signin", Map::class.java, DataListener { client, data, _ ->
            val account = synchronized(server.store) { authorize(client, data) }
            if (account == null) {
                send(client, "connected", obj("statusCode" to "401", "message" to "Invalid token.", "data" to null))
            } else {
                send(client, "connected", obj("statusCode" to "200", "message" to "",
                    "data" to obj("user_id" to account.s("id"), "full_name" to account.s("full_name"))))
            }
        })

        ns.addEventListener("join", Map::class.java, DataListener { client, data, _ ->
            val reply = synchronized(server.store) {
                val account = authorize(client, data) ?: return@synchronized obj("statusCode" to "401", "message" to "Invalid token.", "data" to null)
                val ref = (data["data"] as? Map<*, *>)?.get("id")?.toString()
                val issue = Chat.issueFor(server.store, ref, account.s("id"))
                    ?: return@synchronized obj("statusCode" to "404", "message" to "Room not found.", "data" to null)
                client.joinRoom(issue.s("id"))
                obj("statusCode" to "200", "message" to "", "data" to obj("_id" to "room-" + issue.s("id"), "type" to "GROUP",
                    "ref_id" to issue.s("id"), "title" to Chat.code(issue)))
            }
            send(client, "join", reply)
        })

        ns.addEventListener("message.send", Map::class.java, DataListener { client, data, _ ->
            synchronized(server.store) {
                val account = authorize(client, data) ?: return@synchronized
                val body = data["data"] as? Map<*, *> ?: return@synchronized
                val issue = Chat.issueFor(server.store, body["id"]?.toString(), account.s("id")) ?: return@synchronized
                val text = body["message_text"]?.toString()?.trim() ?: ""
                if (text.isEmpty()) return@synchronized
                val m = server.store.add("chat_messages", obj("id" to "m" + server.store.newId(), "room" to issue.s("id"),
                    "sender" to account.s("id"), "text" to text, "created_at" to nowIso(), "viewer" to listOf(account.s("id"))))
                val payload = obj("statusCode" to "200", "message" to "", "data" to Chat.messageJson(server, m))
                ns.getRoomOperations(issue.s("id")).sendEvent("message.send", toJackson(payload))
                val members = Chat.members(server.store, issue)
                for (other in ns.allClients) {
                    val who = sessions[other.sessionId] ?: continue
                    if (who !in members) continue
                    send(other, "action", obj("statusType" to "message", "statusCode" to "200", "message" to "",
                        "data" to obj("id" to m.s("id"), "user_id" to who, "sender_uid" to account.s("id"),
                            "data" to obj("room_id" to "room-" + issue.s("id"), "ref_id" to issue.s("id"), "type" to "text",
                                "message_title" to Chat.code(issue), "message_text" to text, "updated_at" to m.s("created_at"),
                                "count_unread" to Chat.unread(server.store, issue.s("id"), who).toString()))))
                }
            }
        })

        // ChatGroupFragment after a history load: the room's messages count as seen by this account
        ns.addEventListener("ping.room", String::class.java, DataListener { client, ref, _ ->
            synchronized(server.store) {
                val who = sessions[client.sessionId] ?: return@synchronized
                if (Chat.issueFor(server.store, ref, who) != null) Chat.markRead(server.store, ref, who)
            }
        })

        sio.start()
        io = sio
        return bound
    }

    fun stop() {
        io?.stop()
        io = null
        sessions.clear()
    }

    private fun authorize(client: SocketIOClient, data: Map<*, *>): JsonObject? {
        val token = data["authorization"]?.toString() ?: return null
        val account = server.store.accountOfToken(token.removePrefix("Bearer ").trim()) ?: return null
        sessions[client.sessionId] = account.s("id")
        return account
    }

    private fun send(client: SocketIOClient, event: String, payload: JsonObject) {
        client.sendEvent(event, toJackson(payload))
    }

    private fun toJackson(o: JsonObject): Any = mapper.readTree(gson.toJson(o))
}
