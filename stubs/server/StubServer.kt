/*
 * Stub server: a small working stand-in for the app's four servers, which can't be had here:
 *   - the main API            (https://main.portal.example/, services/api/API.kt through APIService.mAPI)
 *   - the messages API        (https://messages.portal.example/, the chat history and badge calls through APIService.mAPIChat)
 *   - the chat socket.io host (https://chat.service.example, namespace /chat/citizen, services/socket/SocketService.kt)
 *   - the payments page       (https://payments.backend.example/payment/payment/citizen/get-banks.html, LoadBanks)
 * It was written from the app's own callers (API.kt paths, methods, query and header parameters, the request
 * classes, the result classes' Gson field names, and what the screens do with each answer and status code).
 * It keeps real state in memory, seeded from data.json beside this file, and computes every answer from that
 * state and the request: no answer is canned. The HTTP paths of the main API, the messages API, the payments
 * page and the served media don't clash, so one loopback HTTP port serves them all; socket.io (netty-socketio,
 * protocol of socket.io 1.x/2.x, which socket.io-client 1.0.0 speaks) gets a second loopback port.
 *
 * Use: StubServer().start() (port 0 = any free port) returns the bound ports and the values for the system
 * properties citizen.url.main, citizen.url.messages, citizen.url.chat and citizen.url.payments; stop() ends it.
 * Standalone: run stubserver.StubServer's main (optional args: http port, socket.io port, data file).
 */
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** An answer other than the endpoint's success: status code and a DRF-style {"detail": ...} body. */
class HttpError(val code: Int, val detail: String) : RuntimeException(detail)

class Resp(val code: Int, val body: ByteArray, val type: String)

val gson = GsonBuilder().disableHtmlEscaping().create()

fun json(code: Int, body: JsonElement): Resp =
    Resp(code, gson.toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

/** One HTTP request as the handlers see it. */
class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    private val headers: Map<String, String>,
    val body: ByteArray,
    val params: Map<String, String>,
    val server: StubServer
) {
    val store get() = server.store

    fun header(name: String): String? = headers[name.lowercase()]

    fun q(name: String): String? = query[name]

    fun p(name: String): String = params[name] ?: ""

    /** The language the app sends in its "lang" header (PreferenceHelper.getHeader); Vietnamese by default. */
    val lang: String get() = if (header("lang") == "en") "en" else "vi"

    fun json(): JsonObject = try {
        JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        throw HttpError(400, "JSON body expected")
    }

    /** The account of the bearer token (PreferenceHelper.getHeader sends "Authorization: Bearer <access_token>"). */
    fun user(): JsonObject {
        val auth = header("Authorization") ?: throw HttpError(401, "Authentication credentials were not provided.")
        val token = auth.removePrefix("Bearer ").trim()
        return store.accountOfToken(token) ?: throw HttpError(401, "Invalid token.")
    }

    fun contentType(): String = header("Content-Type") ?: ""
}

private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: (Req) -> Resp)

/** The bound server: ports and the values for the app's base URL system properties. */
class StubHandle(val httpPort: Int, val socketPort: Int) {
    val httpBase = "http://127.0.0.1:$httpPort"
    /** citizen.url.main and citizen.url.messages: Retrofit base URLs end with "/". */
    val mainUrl = "$httpBase/"
    val messagesUrl = "$httpBase/"
    /** citizen.url.chat: SocketService appends the namespace "/chat/citizen". */
    val chatUrl = "http://127.0.0.1:$socketPort"
    /** citizen.url.payments: TransferMethodFragment appends "/payment/payment/citizen/get-banks.html". */
    val paymentsUrl = httpBase

    /** Sets the four system properties the app reads for its base URLs. */
    fun applyToSystemProperties() {
        System.setProperty("citizen.url.main", mainUrl)
        System.setProperty("citizen.url.messages", messagesUrl)
        System.setProperty("citizen.url.chat", chatUrl)
        System.setProperty("citizen.url.payments", paymentsUrl)
    }
}

class StubServer(private val dataFile: File = defaultDataFile()) {
    lateinit var store: Store
        private set
    private var http: HttpServer? = null
    private var chat: ChatServer? = null
    private val routes = mutableListOf<Route>()
    var handle: StubHandle? = null
        private set

    /** The base of absolute URLs the server hands out (uploaded photos, avatars, seeded media). */
    val baseUrl: String get() = handle?.httpBase ?: ""

    fun route(method: String, pattern: String, handler: (Req) -> Resp) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val rx = pattern.trim('/').split('/').joinToString("/") { seg ->
            if (seg.startsWith("{") && seg.endsWith("}")) "([^/]+)" else Regex.escape(seg)
        }
        routes.add(Route(method, Regex("^/$rx/?$"), names, handler))
    }

    fun start(port: Int = 0, socketPort: Int = 0): StubHandle {
        store = Store.load(dataFile)
        routes.clear()
        val chatServer = ChatServer(this)
        AccountApi.register(this)
        ResidentApi.register(this)
        BillsApi.register(this)
        LandlordApi.register(this)
        MediaApi.register(this)
        ChatApi.register(this)
        val loopback = InetAddress.getByName("127.0.0.1")
        val server = HttpServer.create(InetSocketAddress(loopback, port), 0)
        server.createContext("/") { exchange -> serve(exchange) }
        // one worker: handlers change the shared state, and the socket.io side locks the same store
        server.executor = Executors.newSingleThreadExecutor { r -> Thread(r, "stub-http").apply { isDaemon = true } }
        server.start()
        http = server
        val boundSocket = chatServer.start(socketPort)
        chat = chatServer
        val h = StubHandle(server.address.port, boundSocket)
        handle = h
        return h
    }

    /** Puts the state back to the seed of the data file (tests start each case from it). */
    fun reset() = synchronized(store) { store = Store.load(dataFile) }

    fun stop() {
        chat?.stop()
        chat = null
        http?.stop(0)
        (http?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        http = null
        handle = null
    }

    /**
     * What the staff (or landlord, or police) side does to an issue, which the app itself never sends:
     * moves it one step (0 received -> 1 processing -> 2 done), stamps the time and posts the news item
     * the app shows for it (issue_building_process / issue_building_done, issue_landlord_*, issue_ca_*).
     * Returns the new status.
     */
    fun advanceIssue(id: String): String = synchronized(store) {
        val issue = store.need("issues", id)
        val now = nowIso()
        val next = when (issue.s("status")) {
            "0" -> "1".also { issue.addProperty("processed_datetime", now) }
            "1" -> "2".also { issue.addProperty("completed_datetime", now) }
            else -> throw HttpError(400, "Issue $id is already done.")
        }
        issue.addProperty("status", next)
        issue.addProperty("modified", now)
        val kind = mapOf("building" to "building", "landlord" to "landlord", "police" to "ca").getValue(issue.s("kind"))
        val code = Chat.code(issue)
        val title = if (next == "1") "Phản ánh $code đang xử lý" else "Phản ánh $code đã hoàn thành"
        News.post(store, issue.s("account"), "issue_${kind}_" + (if (next == "1") "process" else "done"), id, title, issue.s("description"),
            store.byId("buildings", issue.s("building"))?.s("avatar") ?: "")
        next
    }

    private fun serve(exchange: HttpExchange) {
        val resp = try {
            dispatch(exchange)
        } catch (e: HttpError) {
            json(e.code, JsonObject().apply { addProperty("detail", e.detail) })
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, JsonObject().apply { addProperty("detail", e.toString()) })
        }
        exchange.responseHeaders.add("Content-Type", resp.type)
        if (resp.code == 204 || exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(resp.code, -1)
        } else {
            exchange.sendResponseHeaders(resp.code, resp.body.size.toLong())
            exchange.responseBody.use { it.write(resp.body) }
        }
        exchange.close()
    }

    private fun dispatch(exchange: HttpExchange): Resp {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.rawPath.let { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        val query = parseQuery(exchange.requestURI.rawQuery)
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        val body = exchange.requestBody.readBytes()
        var pathMatched = false
        for (r in routes) {
            val m = r.regex.find(path) ?: continue
            pathMatched = true
            if (r.method != method) continue
            val params = r.names.zip(m.groupValues.drop(1)).toMap()
            val req = Req(method, path, query, headers, body, params, this)
            return synchronized(store) { r.handler(req) }
        }
        throw if (pathMatched) HttpError(405, "Method \"$method\" not allowed.") else HttpError(404, "Not found.")
    }

    companion object {
        fun parseQuery(raw: String?): Map<String, String> {
            if (raw.isNullOrEmpty()) return emptyMap()
            return raw.split("&").filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                val k = if (i < 0) it else it.substring(0, i)
                val v = if (i < 0) "" else it.substring(i + 1)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
        }

        /** data.json beside this file: found from the working directory (the project folder or stubs/server). */
        fun defaultDataFile(): File {
            System.getProperty("citizen.stub.data")?.let { return File(it) }
            val candidates = listOf(File("stubs/server/data.json"), File("data.json"), File("../stubs/server/data.json"))
            return candidates.firstOrNull { it.isFile } ?: candidates[0]
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: 8080
            val socketPort = args.getOrNull(1)?.toInt() ?: 8081
            val file = args.getOrNull(2)?.let { File(it) } ?: defaultDataFile()
            val server = StubServer(file)
            val h = server.start(port, socketPort)
            println("stub server (data ${file.absolutePath})")
            println("  citizen.url.main     = ${h.mainUrl}")
            println("  citizen.url.messages = ${h.messagesUrl}")
            println("  citizen.url.chat     = ${h.chatUrl}   (socket.io namespace /chat/citizen)")
            println("  citizen.url.payments = ${h.paymentsUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            Thread.currentThread().join()
        }
    }
}
