/*
 * Stub server state: the records of data.json, held in memory as JSON objects (one array per kind),
 * plus what only lives while the server runs (issued tokens, pushed device tokens, uploaded files).
 * Every change the app asks for is made here, and every answer is computed from here.
 */
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class Upload(val id: String, val bytes: ByteArray, val contentType: String, val fileName: String)

class Store(val data: JsonObject) {
    /** access token -> account id; filled by sign-in and password update. */
    val tokens = mutableMapOf<String, String>()
    /** account id -> SMS codes sent and not used yet (a check of the phone number sends one). */
    val smsSent = mutableMapOf<String, Int>()
    /** phone numbers whose SMS code was verified: they may set a password once. */
    val verified = mutableSetOf<String>()
    /** push device tokens: register_id -> account id. */
    val devices = mutableMapOf<String, String>()
    /** uploaded files by id (served under /media/upload/<id>). */
    val uploads = mutableMapOf<String, Upload>()
    private var counter = 1000

    fun list(kind: String): JsonArray = data.getAsJsonArray(kind) ?: JsonArray().also { data.add(kind, it) }

    fun all(kind: String): List<JsonObject> = list(kind).map { it.asJsonObject }

    fun byId(kind: String, id: String?): JsonObject? = if (id == null) null else all(kind).firstOrNull { it.s("id") == id }

    fun need(kind: String, id: String?): JsonObject = byId(kind, id) ?: throw HttpError(404, "Not found.")

    fun add(kind: String, record: JsonObject): JsonObject {
        list(kind).add(record)
        return record
    }

    fun newId(): String {
        counter++
        return counter.toString()
    }

    fun accountOfToken(token: String): JsonObject? = tokens[token]?.let { byId("accounts", it) }

    fun issueToken(account: JsonObject): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account.s("id")
        return token
    }

    /** Finds the account by phone: numbers compare without spaces, punctuation or the leading 0 / country code. */
    fun accountByPhone(intTelCode: String?, phone: String?): JsonObject? {
        val want = nationalNumber(intTelCode, phone)
        if (want.isEmpty()) return null
        return all("accounts").firstOrNull { nationalNumber(it.s("int_tel_code"), it.s("phone_number")) == want }
    }

    companion object {
        fun load(file: File): Store = Store(JsonParser().parse(file.readText(Charsets.UTF_8)).asJsonObject)

        fun nationalNumber(intTelCode: String?, phone: String?): String {
            var digits = (phone ?: "").filter { it.isDigit() }
            val code = (intTelCode ?: "").filter { it.isDigit() }
            if ((phone ?: "").trim().startsWith("+") && code.isNotEmpty() && digits.startsWith(code)) digits = digits.substring(code.length)
            return digits.trimStart('0')
        }
    }
}

// ---- small JSON helpers ----

/** The value as text: "" for a missing key or null. */
fun JsonObject.s(key: String): String {
    val e = get(key)
    return if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
}

fun JsonObject.isNull(key: String): Boolean = get(key) == null || get(key).isJsonNull

fun JsonObject.o(key: String): JsonObject = get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

fun JsonObject.a(key: String): List<JsonElement> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

fun JsonObject.strings(key: String): List<String> = a(key).map { if (it.isJsonNull) "" else it.asString }

fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.let {
    if (it.asJsonPrimitive.isBoolean) it.asBoolean else it.asString == "true"
} ?: false

/** A number held as text or number; 0 when missing or not a number. */
fun JsonObject.num(key: String): BigDecimal = s(key).toBigDecimalOrNull() ?: BigDecimal.ZERO

fun money(v: BigDecimal): String = v.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString()

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), toJson(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    else -> JsonPrimitive(v.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, toJson(v)) } }

fun arr(items: Iterable<Any?>): JsonArray = toJson(items) as JsonArray

// ---- time ----

private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

/** API timestamps: ISO 8601 in UTC with milliseconds, e.g. 2025-05-28T02:00:00.000Z. */
fun nowIso(): String = isoFormat().format(Date())

fun parseIso(s: String): Date? = try {
    isoFormat().parse(s)
} catch (e: Exception) {
    null
}

/** The local calendar day (yyyy-MM-dd, Vietnam time) of an API timestamp or a plain date. */
fun dayOf(s: String): String {
    val d = parseIso(s) ?: return s.take(10)
    return SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh") }.format(d)
}

/**
 * A date as the app sends it in a filter ("20250512", "2025-05-12", "2025-05-12T10:00:00.000Z" or a month
 * "2025-05"), turned into the prefix "yyyy-MM-dd" or "yyyy-MM" that dayOf() results are compared with.
 */
fun datePrefix(s: String?): String {
    val t = (s ?: "").trim()
    if (t.isEmpty()) return ""
    if (t.contains('T')) return dayOf(t)
    val digits = t.filter { it.isDigit() }
    return when (digits.length) {
        8 -> "${digits.substring(0, 4)}-${digits.substring(4, 6)}-${digits.substring(6, 8)}"
        6 -> "${digits.substring(0, 4)}-${digits.substring(4, 6)}"
        else -> t
    }
}

// ---- paging ----

/** Page size of the server-paged lists (the app's page parameter; DRF-style count/next/previous). */
const val PAGE_SIZE = 10

fun <T> pageOf(items: List<T>, page: String?, size: Int = PAGE_SIZE): List<T> {
    val p = page?.trim()?.toIntOrNull() ?: 1
    if (p < 1) throw HttpError(404, "Invalid page.")
    val from = (p - 1) * size
    if (from >= items.size && p > 1) throw HttpError(404, "Invalid page.")
    return items.drop(from).take(size)
}

/** {count, next, previous, results} for one page; next/previous are page numbers (null at the ends). */
fun paged(items: List<JsonElement>, page: String?, size: Int = PAGE_SIZE): JsonObject {
    val p = page?.trim()?.toIntOrNull() ?: 1
    val rows = pageOf(items, page, size)
    val hasNext = p * size < items.size
    return obj(
        "count" to items.size,
        "next" to (if (hasNext) p + 1 else null),
        "previous" to (if (p > 1) p - 1 else null),
        "results" to rows
    )
}
