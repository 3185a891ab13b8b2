/*
 * Stub server, files and the payments page (stands in for main.portal.example /issue/api/image/ and the
 * media it links to, and for payments.backend.example's bank list page read by LoadBanks).
 */
package stubserver

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class Part(val name: String, val fileName: String, val contentType: String, val bytes: ByteArray)

object MediaApi {

    fun register(s: StubServer) {
        // IssueFragment / landlord and police IssueFragment: one multipart request, parts named "file"
        s.route("POST", "/issue/api/image/") { req ->
            val files = parts(req).filter { it.fileName.isNotEmpty() || it.name == "file" }
            if (files.isEmpty()) throw HttpError(400, "No file was submitted.")
            json(200, arr(files.map { part ->
                val up = store(req, part)
                val url = mediaUrl(req, "/media/upload/${up.id}")
                obj("id" to up.id, "image_url" to url, "image_url_sm" to "$url?size=sm", "image_url_md" to "$url?size=md",
                    "etag" to Integer.toHexString(up.bytes.contentHashCode()))
            }))
        }

        s.route("GET", "/media/upload/{id}") { req ->
            val up = req.store.uploads[req.p("id")] ?: throw HttpError(404, "Not found.")
            Resp(200, up.bytes, up.contentType.ifEmpty { "application/octet-stream" })
        }

        // seeded pictures (logos, buildings, facilities...): a small plain image drawn from the name
        s.route("GET", "/media/{name}") { req -> Resp(200, placeholder(req.p("name")), "image/png") }

        // LoadBanks reads this page up to its first empty line and wraps it as {"data": <page>}:
        // so the page is the bank list as one JSON line.
        s.route("GET", "/payment/payment/citizen/get-banks.html") { req ->
            val banks = req.store.all("banks").map { b ->
                val copy = b.deepCopy()
                for (key in listOf("urlImage", "urlQrCode", "urlInternetBanking")) copy.addProperty(key, mediaUrl(req, b.s(key)))
                copy
            }
            Resp(200, gson.toJson(arr(banks)).toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")
        }
        bankPage(s)
    }

    /** The internet banking page a bank's urlInternetBanking points at (the bank's own site stands behind it). */
    private fun bankPage(s: StubServer) = s.route("GET", "/bank/{code}") { req ->
        val bank = req.store.all("banks").firstOrNull { it.s("urlInternetBanking") == "/bank/" + req.p("code") }
            ?: throw HttpError(404, "Not found.")
        val html = "<html><head><meta charset=\"utf-8\"><title>${bank.s("bankShortName")}</title></head><body>" +
            "<h1>${bank.s("bankFullName")}</h1><p>${bank.s("accountName")} - ${bank.s("accountNumber")}</p></body></html>"
        Resp(200, html.toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")
    }

    fun store(req: Req, part: Part): Upload {
        val id = req.store.newId()
        val up = Upload(id, part.bytes, part.contentType, part.fileName)
        req.store.uploads[id] = up
        return up
    }

    /** The parts of a multipart/form-data body. */
    fun parts(req: Req): List<Part> {
        val type = req.contentType()
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1)
            ?: throw HttpError(415, "multipart/form-data expected")
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the split
        val text = String(req.body, Charsets.ISO_8859_1)
        val result = mutableListOf<Part>()
        for (chunk in text.split("--$boundary")) {
            if (chunk.startsWith("--") || chunk.isBlank()) continue
            val body = chunk.removePrefix("\r\n")
            val split = body.indexOf("\r\n\r\n")
            if (split < 0) continue
            val headers = body.substring(0, split).split("\r\n")
            val content = body.substring(split + 4).removeSuffix("\r\n")
            val disposition = headers.firstOrNull { it.lowercase().startsWith("content-disposition") } ?: continue
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val partType = headers.firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(':')?.trim() ?: ""
            result.add(Part(name, fileName, partType, content.toByteArray(Charsets.ISO_8859_1)))
        }
        return result
    }

    private fun placeholder(name: String): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(name.hashCode() or 0x404040)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return out.toByteArray()
    }
}
