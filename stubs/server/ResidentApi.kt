/*
 * Stub server, resident part (stands in for main.portal.example /building, /issue, /feed): buildings and
 * apartments, issues with their history, detail and rating, the news feed with its filters, read marks and
 * badge, notifications, facilities and bookings, the maintenance calendar, contacts, nearby services.
 */
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Who may see what: everything is reached through the signed-in account. */
object Access {
    fun residentsOf(store: Store, u: JsonObject): List<JsonObject> = store.all("residents").filter { it.s("account") == u.s("id") }

    fun buildingsOf(store: Store, u: JsonObject): List<JsonObject> =
        residentsOf(store, u).map { it.s("building") }.distinct().mapNotNull { store.byId("buildings", it) }

    fun buildingIdsOf(store: Store, u: JsonObject): Set<String> = residentsOf(store, u).map { it.s("building") }.toSet()

    fun apartmentIdsOf(store: Store, u: JsonObject): Set<String> =
        residentsOf(store, u).flatMap { r -> r.a("apartments").map { it.asJsonObject.s("apartment") } }.toSet()

    /** The apartment, if the user lives in (or rents, or keeps an office in) it. */
    fun ownApartment(store: Store, u: JsonObject, id: String?): JsonObject {
        if (id == null || !apartmentIdsOf(store, u).contains(id)) throw HttpError(404, "Not found.")
        return store.need("apartments", id)
    }

    fun rentersOf(store: Store, u: JsonObject): List<JsonObject> = store.all("renters").filter { it.s("account") == u.s("id") }

    fun propertiesOf(store: Store, u: JsonObject): List<JsonObject> =
        rentersOf(store, u).mapNotNull { store.byId("rooms", it.s("room")) }.map { it.s("property") }.distinct()
            .mapNotNull { store.byId("properties", it) }
}

object ResidentApi {

    fun register(s: StubServer) {
        // MainActivity: the user's buildings decide the home sections and the issue tab
        s.route("GET", "/building/api/citizen/building/") { req ->
            val u = req.user()
            val rows = Access.buildingsOf(req.store, u).map { b ->
                obj("id" to b.s("id"), "company" to companyTitle(req.store, b), "address" to b.s("address"),
                    "building" to b.s("building"), "avatar" to image(req, "b-" + b.s("id"), b.s("avatar")))
            }
            // paged() gives next and previous as bare page numbers and reads a page value that is
            // not a number as page 1. Django REST framework's PageNumberPagination differs on
            // both: it gives next and previous as full links, and it answers 404 to a page that is
            // not a number.
            json(200, paged(rows, req.q("page"), 100))
        }

        // IssueFragment (apartments of a building) and RegisterFacilityFragment (same path)
        s.route("GET", "/building/api/citizen/building/{id}/") { req ->
            val u = req.user()
            val b = req.store.need("buildings", req.p("id"))
            val resident = Access.residentsOf(req.store, u).firstOrNull { it.s("building") == b.s("id") }
                ?: throw HttpError(404, "Not found.")
            json(200, obj(
                "id" to b.s("id"),
                "company_title" to companyTitle(req.store, b),
                "company" to b.s("company"),
                "address" to b.s("address"),
                "building" to b.s("building"),
                "resident_id" to resident.s("id"),
                "apartments" to resident.a("apartments").map { it.asJsonObject }.map { ra ->
                    val ap = req.store.need("apartments", ra.s("apartment"))
                    obj("check_in" to iso(ra.s("check_in")), "check_out" to iso(ra.s("check_out")),
                        "apartment" to obj("id" to ap.s("id"), "title" to ap.s("title"),
                            "images" to ap.strings("images").mapIndexed { i, path -> image(req, ap.s("id") + "-" + i, path) }))
                }
            ))
        }

        // ---------------- issues ----------------

        s.route("POST", "/issue/api/issue/building-mobile/") { req ->
            val u = req.user()
            val body = req.json()
            val resident = Access.residentsOf(req.store, u).firstOrNull { it.s("building") == body.s("building_id") }
                ?: throw HttpError(400, "You are not a resident of this building.")
            if (resident.a("apartments").none { it.asJsonObject.s("apartment") == body.s("apartment_id") }) {
                throw HttpError(400, "The apartment is not yours.")
            }
            val category = body.s("category")
            if (category.toIntOrNull() !in 0..10) throw HttpError(400, "Unknown category.")
            val images = imageIds(req, body)
            val id = req.store.newId()
            val now = nowIso()
            val issue = req.store.add("issues", obj(
                "id" to id, "code_issue" to "PA" + id.padStart(4, '0'), "kind" to "building", "account" to u.s("id"),
                "building" to body.s("building_id"), "apartment" to body.s("apartment_id"), "resident" to resident.s("id"),
                "category" to category, "description" to body.s("description"),
                "phone" to (if (body.isNull("phone")) u.s("phone_number") else body.s("phone")),
                "images" to images, "status" to "0", "created" to now, "processed_datetime" to "", "completed_datetime" to "",
                "department" to (req.store.all("departments").firstOrNull { it.s("building") == body.s("building_id") }?.s("id") ?: ""),
                "assignee" to null, "note" to "", "review" to null
            ))
            val b = req.store.need("buildings", issue.s("building"))
            News.post(req.store, u.s("id"), "issue_building_created", id, "Phản ánh ${issue.s("code_issue")} đã được gửi",
                issue.s("description"), b.s("avatar"))
            json(201, issueDetail(req, issue))
        }

        s.route("GET", "/building/api/citizen/issue-history/") { req ->
            val u = req.user()
            val rows = filterIssues(req, req.store.all("issues").filter { it.s("kind") == "building" && it.s("account") == u.s("id") },
                "building").map { i ->
                val b = req.store.byId("buildings", i.s("building")) ?: JsonObject()
                historyRow(req, i, req.store.byId("apartments", i.s("apartment"))?.s("title") ?: "", b.s("id"), b.s("building"), b.s("avatar"))
            }
            json(200, paged(rows, req.q("page")))
        }

        s.route("GET", "/building/api/citizen/issue/{id}/") { req ->
            val u = req.user()
            val issue = req.store.byId("issues", req.p("id"))?.takeIf { it.s("kind") == "building" && it.s("account") == u.s("id") }
                ?: throw HttpError(404, "Not found.")
            json(200, issueDetail(req, issue))
        }

        // RatingFragment (building and landlord issues): a finished issue of the user, rated once
        s.route("POST", "/issue/api/rating/citizen/") { req ->
            val u = req.user()
            val body = req.json()
            val issue = req.store.byId("issues", body.s("issue_id"))
                ?.takeIf { it.s("kind") in setOf("building", "landlord") && it.s("account") == u.s("id") }
                ?: throw HttpError(400, "Unknown issue.")
            if (issue.s("status") != "2") throw HttpError(400, "Only a finished issue can be rated.")
            if (!issue.isNull("review")) throw HttpError(400, "This issue is already rated.")
            val rate = body.s("rate").toIntOrNull() ?: throw HttpError(400, "rate is required.")
            if (rate !in 1..5) throw HttpError(400, "rate must be 1 to 5.")
            val review = obj("rate" to rate.toString(), "review" to body.s("review"),
                "fast_review" to body.a("fast_review").map { it.asString }, "created" to nowIso())
            issue.add("review", review)
            json(201, obj("issue_id" to issue.s("id"), "rate" to rate, "review" to body.s("review"), "fast_review" to body.get("fast_review")))
        }

        // ---------------- news feed ----------------

        s.route("GET", "/feed/api/v1/notifications/retains/") { req ->
            val u = sameUser(req)
            var items = News.of(req.store, u.s("id"))
            val search = req.q("search")?.trim()?.lowercase() ?: ""
            if (search.isNotEmpty()) items = items.filter { (it.s("title") + " " + it.s("desc")).lowercase().contains(search) }
            // NewsFeedFragment writes the device's local day: "yyyyMMdd" for a first page, the local clock with a
            // literal 'Z' for load-more; either way the day is the one written
            val day = req.q("filter_date")?.trim()?.let { if (it.contains('T')) it.take(10) else datePrefix(it) } ?: ""
            if (day.isNotEmpty()) items = items.filter { dayOf(it.s("create_at")).startsWith(day) }
            val type = req.q("type")?.trim() ?: ""
            if (type.isNotEmpty() && type != "all") {
                val filter = req.store.all("filters").firstOrNull { it.s("type") == type }
                val types = filter?.strings("types") ?: listOf(type)
                items = items.filter { it.s("type") in types }
            }
            val limit = (req.q("limit")?.toIntOrNull() ?: 10).coerceAtLeast(1)
            val page = (req.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val rows = items.drop((page - 1) * limit).take(limit).map { News.json(req, it) }
            json(200, obj("statusCode" to 200, "messages" to "",
                "data" to obj("list" to rows, "total" to items.size, "page" to page, "limit" to limit)))
        }

        s.route("POST", "/feed/api/v1/notifications/retains/read/") { req ->
            val u = req.user()
            val body = req.json()
            if (!body.isNull("user_id") && body.s("user_id") != u.s("id")) throw HttpError(403, "You do not have permission to perform this action.")
            val item = req.store.byId("news", body.s("id"))?.takeIf { it.s("account") == u.s("id") } ?: throw HttpError(404, "Not found.")
            item.addProperty("is_read", true)
            json(201, obj("id" to item.s("id"), "is_read" to true))
        }

        s.route("GET", "/feed/api/v2/notifications/filter/") { req ->
            sameUser(req)
            json(200, obj("statusCode" to "200", "message" to "", "data" to req.store.all("filters").map { f ->
                obj("id" to f.s("id"), "title" to f.o("title").s(req.lang), "type" to f.s("type"))
            }))
        }

        s.route("GET", "/feed/api/v1/notifications/badge/") { req ->
            val u = sameUser(req)
            val unread = News.of(req.store, u.s("id")).count { !it.bool("is_read") }
            json(200, obj("statusCode" to "200", "data" to unread.toString()))
        }

        s.route("GET", "/building/api/citizen/notification/{id}/") { req ->
            val u = req.user()
            val n = req.store.byId("notifications", req.p("id"))
                ?.takeIf { it.s("building") in Access.buildingIdsOf(req.store, u) } ?: throw HttpError(404, "Not found.")
            json(200, obj("id" to n.s("id"), "title" to n.s("title"), "description" to n.s("description")))
        }

        // ---------------- facilities ----------------

        s.route("GET", "/building/api/facility/citizen/building/") { req ->
            val u = req.user()
            json(200, arr(Access.buildingsOf(req.store, u).map { obj("id" to it.s("id"), "title" to it.s("building")) }))
        }

        s.route("GET", "/building/api/facility/citizen/block/") { req ->
            val u = req.user()
            val building = req.q("block")?.trim() ?: ""
            json(200, arr(Access.buildingsOf(req.store, u).filter { building.isEmpty() || it.s("id") == building }
                .flatMap { b -> b.a("blocks").map { it.asJsonObject } }
                .map { obj("id" to it.s("id"), "title" to it.s("title")) }))
        }

        s.route("GET", "/building/api/facility/citizen/") { req ->
            val u = req.user()
            val blockId = req.q("block_id")?.trim() ?: ""
            val rows = req.store.all("facilities")
                .filter { it.s("building") in Access.buildingIdsOf(req.store, u) }
                .filter { blockId.isEmpty() || blockId in it.strings("blocks") }
                .map { facility(req, it) }
            json(200, paged(rows, req.q("page")))
        }

        s.route("GET", "/building/api/facility/citizen/register/") { req ->
            val u = req.user()
            val day = datePrefix(req.q("date"))
            val rows = req.store.all("facility_registrations")
                .filter { it.s("account") == u.s("id") }
                .filter { day.isEmpty() || dayOf(it.s("start")).startsWith(day) }
                .sortedByDescending { it.s("start") }
                .map { registration(req, it) }
            json(200, paged(rows, req.q("page")))
        }

        // RegisterFacilityFragment: a booking for one of the user's apartments; a private facility takes one
        // booking at a time
        s.route("POST", "/building/api/facility/citizen/register/") { req ->
            val u = req.user()
            val body = req.json()
            val f = req.store.byId("facilities", body.o("facility").s("id"))
                ?.takeIf { it.s("building") in Access.buildingIdsOf(req.store, u) } ?: throw HttpError(400, "Unknown facility.")
            val ap = Access.apartmentIdsOf(req.store, u).let { mine ->
                req.store.byId("apartments", body.o("apartment").s("id"))?.takeIf { it.s("id") in mine }
            } ?: throw HttpError(400, "The apartment is not yours.")
            if (ap.s("building") != f.s("building")) throw HttpError(400, "The facility is in another building.")
            val start = parseIso(body.s("start")) ?: throw HttpError(400, "start must be yyyy-MM-ddTHH:mm:ss.SSSZ.")
            val end = parseIso(body.s("end")) ?: throw HttpError(400, "end must be yyyy-MM-ddTHH:mm:ss.SSSZ.")
            if (!end.after(start)) throw HttpError(400, "The booking must end after it starts.")
            if (f.bool("is_private")) {
                val clash = req.store.all("facility_registrations").any { r ->
                    r.s("facility") == f.s("id") && r.s("status") != "2" &&
                        parseIso(r.s("start"))?.before(end) == true && parseIso(r.s("end"))?.after(start) == true
                }
                if (clash) throw HttpError(400, "The facility is already booked at that time.")
            }
            val reg = req.store.add("facility_registrations", obj(
                "id" to req.store.newId(), "facility" to f.s("id"), "apartment" to ap.s("id"), "account" to u.s("id"),
                "start" to body.s("start"), "end" to body.s("end"), "people" to body.s("people"), "children" to body.s("children"),
                "phone" to body.s("phone"), "note" to body.s("note"), "comment" to "", "status" to "0"
            ))
            json(201, registration(req, reg))
        }

        s.route("GET", "/building/api/calendar/citizen/") { req ->
            val u = req.user()
            val day = datePrefix(req.q("date"))
            val rows = req.store.all("calendar")
                .filter { it.s("building") in Access.buildingIdsOf(req.store, u) }
                .filter { day.isEmpty() || dayOf(it.s("start")).startsWith(day) }
                .sortedBy { it.s("start") }
                .map { e ->
                    val b = req.store.byId("buildings", e.s("building")) ?: JsonObject()
                    obj("id" to e.s("id"), "start" to e.s("start"), "status" to e.s("status"),
                        "event" to obj("title" to e.s("title"), "building" to listOf(obj("id" to b.s("id"), "title" to b.s("building")))))
                }
            json(200, paged(rows, "1", 1000))
        }

        // ---------------- contacts, services ----------------

        s.route("GET", "/building/api/contact/citizen/") { req ->
            val u = req.user()
            val mine = Access.buildingIdsOf(req.store, u)
            val category = req.q("category")?.trim() ?: ""
            val building = req.q("building_id")?.trim() ?: ""
            val rows = req.store.all("contacts")
                .filter { c -> c.strings("building").any { it in mine } }
                .filter { category.isEmpty() || it.s("category") == category }
                .filter { building.isEmpty() || building in it.strings("building") }
                .map { c ->
                    obj("id" to c.s("id"), "title" to c.s("title"), "description" to c.s("description"), "phone" to c.s("phone"),
                        "category" to c.s("category"),
                        "building" to c.strings("building").filter { it in mine }.mapNotNull { req.store.byId("buildings", it) }
                            .map { obj("id" to it.s("id"), "title" to it.s("building")) })
                }
            json(200, paged(rows, req.q("page"), 100))
        }

        s.route("GET", "/building/api/around-service/citizen/") { req ->
            req.user()
            val rows = req.store.all("services").map { sv ->
                obj("id" to sv.s("id"), "title" to sv.s("title"), "full_address" to sv.s("full_address"),
                    "description" to sv.s("description"), "lat" to sv.s("lat"), "lng" to sv.s("lng"),
                    "images" to sv.strings("images").map { obj("url" to mediaUrl(req, it)) })
            }
            json(200, paged(rows, req.q("page")))
        }
    }

    /** user_id in the query, when sent, must be the signed-in user. */
    private fun sameUser(req: Req): JsonObject {
        val u = req.user()
        val id = req.q("user_id")
        if (!id.isNullOrEmpty() && id != u.s("id")) throw HttpError(403, "You do not have permission to perform this action.")
        return u
    }

    fun companyTitle(store: Store, b: JsonObject): String = store.byId("companies", b.s("company"))?.s("title") ?: ""

    /** An image object {id, url, url_sm, url_md} for a stored media path. */
    fun image(req: Req, id: String, path: String): JsonObject {
        val url = mediaUrl(req, path)
        return obj("id" to id, "url" to url, "url_sm" to url, "url_md" to url)
    }

    /** Image ids sent with an issue: each must be an uploaded photo. */
    fun imageIds(req: Req, body: JsonObject): List<String> = body.a("images").map { e ->
        val id = e.asJsonObject.s("id")
        if (!req.store.uploads.containsKey(id)) throw HttpError(400, "Unknown image $id.")
        id
    }

    fun uploadImage(req: Req, id: String): JsonObject = image(req, id, "/media/upload/$id")

    /** A plain date of data.json ("2025-06-10") as an API timestamp; timestamps pass through. */
    fun iso(s: String): String = if (s.length == 10) s + "T00:00:00.000Z" else s

    /** The history filters the app sends: building_id (house id for landlords), month (yyyy-MM), code_issue. */
    fun filterIssues(req: Req, issues: List<JsonObject>, placeKey: String): List<JsonObject> {
        val place = req.q("building_id")?.trim() ?: ""
        val month = datePrefix(req.q("month"))
        val code = req.q("code_issue")?.trim()?.lowercase() ?: ""
        return issues
            .filter { place.isEmpty() || it.s(placeKey) == place }
            .filter { month.isEmpty() || dayOf(it.s("created")).startsWith(month) }
            .filter { code.isEmpty() || it.s("code_issue").lowercase().contains(code) }
            .sortedByDescending { it.s("created") }
    }

    fun historyRow(req: Req, i: JsonObject, apartment: String, placeId: String, placeTitle: String, avatar: String): JsonElement = obj(
        "id" to i.s("id"), "created" to i.s("created"), "code_issue" to i.s("code_issue"), "apartment" to apartment,
        "status" to i.s("status"), "category" to i.s("category"),
        "buildings" to obj("id" to placeId, "title" to placeTitle, "avatars" to obj("url" to mediaUrl(req, avatar)))
    )

    private fun person(req: Req, accountId: String): JsonObject? = req.store.byId("accounts", accountId)

    fun issueDetail(req: Req, i: JsonObject): JsonObject {
        val b = req.store.byId("buildings", i.s("building")) ?: JsonObject()
        val ap = req.store.byId("apartments", i.s("apartment")) ?: JsonObject()
        val owner = person(req, i.s("account")) ?: JsonObject()
        val assignee = person(req, i.s("assignee"))
        val dept = req.store.byId("departments", i.s("department"))
        val review = if (i.isNull("review")) null else i.o("review").let {
            obj("rate" to it.s("rate"), "review" to it.s("review"), "fast_review" to it.strings("fast_review"))
        }
        return obj(
            "id" to i.s("id"), "code_issue" to i.s("code_issue"), "type" to "building", "status" to i.s("status"),
            "category" to i.s("category"), "description" to i.s("description"), "created" to i.s("created"),
            "processed_datetime" to i.s("processed_datetime"), "completed_datetime" to i.s("completed_datetime"),
            "building" to b.s("building"), "apartment" to ap.s("title"), "apartment_id" to ap.s("id"), "phone" to i.s("phone"),
            "note" to i.s("note"), "assign_time" to i.s("processed_datetime"), "is_assignee" to (assignee != null).toString(),
            "images" to i.strings("images").map { uploadImage(req, it) },
            "confirm_images" to emptyList<Any>(),
            "viewers" to (listOfNotNull(assignee).map { obj("account_id" to it.s("id"), "full_name" to it.s("full_name")) }),
            "resident" to obj("id" to i.s("resident"), "full_name" to owner.s("full_name"), "phone" to owner.s("phone_number"),
                "avatar" to image(req, "avatar-" + owner.s("id"), owner.s("avatar"))),
            "department" to dept?.let { obj("id" to it.s("id"), "title" to it.s("title")) },
            "assignee" to assignee?.let {
                obj("account_id" to it.s("id"), "full_name" to it.s("full_name"), "phone" to it.s("phone_number"),
                    "avatar" to image(req, "avatar-" + it.s("id"), it.s("avatar")))
            },
            "review" to review
        )
    }

    fun facility(req: Req, f: JsonObject): JsonObject {
        val b = req.store.byId("buildings", f.s("building")) ?: JsonObject()
        val blocks = b.a("blocks").map { it.asJsonObject }.filter { it.s("id") in f.strings("blocks") }
        return obj(
            "id" to f.s("id"), "title" to f.s("title"), "description" to f.s("description"), "regulation" to f.s("regulation"),
            "start" to f.s("start"), "end" to f.s("end"), "weekday" to f.s("weekday"), "is_private" to f.s("is_private"),
            "images" to f.strings("images").map { obj("url" to mediaUrl(req, it)) },
            "building" to listOf(obj("id" to b.s("id"), "title" to b.s("building"))),
            "block" to blocks.map { obj("id" to it.s("id"), "title" to it.s("title"), "building_id" to b.s("id")) }
        )
    }

    fun registration(req: Req, r: JsonObject): JsonObject {
        val ap = req.store.byId("apartments", r.s("apartment")) ?: JsonObject()
        val b = req.store.byId("buildings", ap.s("building")) ?: JsonObject()
        val block = b.a("blocks").map { it.asJsonObject }.firstOrNull { it.s("id") == ap.s("block") } ?: JsonObject()
        return obj(
            "id" to r.s("id"), "start" to r.s("start"), "end" to r.s("end"), "status" to r.s("status"), "comment" to r.s("comment"),
            "people" to r.s("people"), "children" to r.s("children"), "phone" to r.s("phone"), "note" to r.s("note"),
            "facility" to facility(req, req.store.need("facilities", r.s("facility"))),
            "apartment" to obj("id" to ap.s("id"), "title" to ap.s("title"), "block_title" to block.s("title"))
        )
    }
}

/** The news feed: one item per event for one account, newest first. */
object News {
    fun of(store: Store, accountId: String): List<JsonObject> =
        store.all("news").filter { it.s("account") == accountId }.sortedByDescending { it.s("create_at") }

    fun post(store: Store, accountId: String, type: String, ref: String, title: String, desc: String, image: String): JsonObject =
        store.add("news", obj(
            "id" to "n" + store.newId(), "account" to accountId, "type" to type, "ref" to ref, "title" to title,
            "desc" to desc, "image_url" to image, "create_at" to nowIso(), "is_read" to false
        ))

    /** NewsFeedResult.Data.NewsFeed; new_msg: the issue's chat has messages this account hasn't seen. */
    fun json(req: Req, n: JsonObject): JsonObject = obj(
        "id" to n.s("id"), "type" to n.s("type"), "create_at" to n.s("create_at"), "is_read" to n.bool("is_read"),
        "new_msg" to (n.s("type").startsWith("issue_") && Chat.unread(req.store, n.s("ref"), n.s("account")) > 0),
        "data" to obj("title" to n.s("title"), "desc" to n.s("desc"), "image_url" to mediaUrl(req, n.s("image_url")),
            "ref_id" to n.s("ref"), "source" to n.s("type").substringBefore('_'))
    )
}
