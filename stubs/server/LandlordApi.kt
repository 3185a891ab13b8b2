/*
 * Stub server, rented rooms and police reports (stands in for main.portal.example /landlord/api/v1 and
 * /issue/api/issue-ca): the houses and rooms the user rents, issues to the landlord, the landlord's
 * invoices, receipts and notifications, cash payment appointments, and reports to the police.
 */
package stubserver

import com.google.gson.JsonObject
import java.math.BigDecimal

object LandlordApi {

    fun register(s: StubServer) {
        s.route("GET", "/landlord/api/v1/citizen/property/") { req ->
            val u = req.user()
            val rows = Access.propertiesOf(req.store, u).map { p -> house(req, u, p) }
            json(200, paged(rows, "1", (req.q("limit")?.toIntOrNull() ?: 100).coerceAtLeast(1)))
        }

        s.route("GET", "/landlord/api/v1/citizen/property/{id}/get-room-list/") { req ->
            val u = req.user()
            val p = ownProperty(req, u, req.p("id"))
            val myRooms = Access.rentersOf(req.store, u).map { it.s("room") }.toSet()
            val rooms = req.store.all("rooms").filter { it.s("property") == p.s("id") && it.s("id") in myRooms }
                .take((req.q("limit")?.toIntOrNull() ?: 100).coerceAtLeast(1))
            // LandLordRoomsModel wraps the body as {"rooms": body}: the answer is the bare list
            json(200, arr(rooms.map { r ->
                val copy = r.deepCopy()
                copy.remove("property")
                copy.addProperty("property", p.s("id"))
                copy.add("renters", arr(req.store.all("renters").filter { it.s("room") == r.s("id") }
                    .map { obj("id" to it.s("id"), "first_name" to it.s("first_name"), "last_name" to it.s("last_name")) }))
                copy
            }))
        }

        s.route("GET", "/landlord/api/v1/citizen/room/{id}/") { req ->
            val u = req.user()
            val renter = Access.rentersOf(req.store, u).firstOrNull { it.s("room") == req.p("id") } ?: throw HttpError(404, "Not found.")
            val room = req.store.need("rooms", renter.s("room"))
            json(200, obj("id" to room.s("id"), "title" to room.s("title"), "current_renter_id" to renter.s("id")))
        }

        // ---------------- issues to the landlord ----------------

        s.route("POST", "/issue/api/issue/landlord-mobile/") { req ->
            val u = req.user()
            val body = req.json()
            val room = req.store.byId("rooms", body.s("room_id"))?.takeIf { it.s("property") == body.s("house_id") }
                ?: throw HttpError(400, "Unknown room.")
            // renter_id is the current renter the app last loaded, which after a house change is the first room's
            // (landlord IssueFragment): the user's renter of the chosen room is the one reporting
            val mine = Access.rentersOf(req.store, u).filter { it.s("room") == room.s("id") }
            val renter = mine.firstOrNull { it.s("id") == body.s("renter_id") } ?: mine.firstOrNull()
                ?: throw HttpError(400, "You do not rent this room.")
            val category = body.s("category").toBigDecimalOrNull()?.toInt()
            if (category !in 11..18) throw HttpError(400, "Unknown category.")
            val images = ResidentApi.imageIds(req, body)
            val id = req.store.newId()
            val issue = req.store.add("issues", obj(
                "id" to id, "code_issue" to "LL" + id.padStart(4, '0'), "kind" to "landlord", "account" to u.s("id"),
                "property" to room.s("property"), "room" to room.s("id"), "renter" to renter.s("id"), "category" to category.toString(),
                "description" to body.s("description"), "images" to images, "status" to "0", "created" to nowIso(),
                "processed_datetime" to "", "completed_datetime" to "", "hero" to "", "review" to null
            ))
            News.post(req.store, u.s("id"), "issue_landlord_created", id, "Phản ánh ${issue.s("code_issue")} đã được gửi",
                issue.s("description"), "")
            json(201, issueDetail(req, issue))
        }

        s.route("GET", "/landlord/api/v1/citizen/issue/") { req ->
            val u = req.user()
            val rows = ResidentApi.filterIssues(req, req.store.all("issues").filter { it.s("kind") == "landlord" && it.s("account") == u.s("id") },
                "property").map { i ->
                val p = req.store.byId("properties", i.s("property")) ?: JsonObject()
                ResidentApi.historyRow(req, i, req.store.byId("rooms", i.s("room"))?.s("title") ?: "", p.s("id"), p.s("title"), "")
            }
            json(200, paged(rows, req.q("page")))
        }

        s.route("GET", "/landlord/api/v1/citizen/issue/{id}/") { req ->
            val u = req.user()
            val issue = req.store.byId("issues", req.p("id"))?.takeIf { it.s("kind") == "landlord" && it.s("account") == u.s("id") }
                ?: throw HttpError(404, "Not found.")
            json(200, issueDetail(req, issue))
        }

        s.route("GET", "/landlord/api/v1/citizen/notification/{id}/") { req ->
            val u = req.user()
            val mine = Access.propertiesOf(req.store, u).map { it.s("id") }.toSet()
            val n = req.store.byId("landlord_notifications", req.p("id"))?.takeIf { it.s("property") in mine }
                ?: throw HttpError(404, "Not found.")
            json(200, obj("id" to n.s("id"), "title" to n.s("title"), "description" to n.s("description")))
        }

        // ---------------- invoices, receipts, cash appointments ----------------

        s.route("GET", "/landlord/api/v1/receipt/citizen-invoice/{id}/") { req ->
            val u = req.user()
            json(200, invoiceJson(req, ownInvoice(req, u, req.p("id")), forReceipt = false))
        }

        // ReceiptFragment: a receipt id (landlord_receipt news) or, from the bill's debt and balance month rows, an invoice id
        s.route("GET", "/landlord/api/v1/receipt/citizen-receipt/{id}/") { req ->
            val u = req.user()
            val rc = req.store.byId("landlord_receipts", req.p("id"))
            val inv = ownInvoice(req, u, rc?.s("invoice") ?: req.p("id"))
            val out = invoiceJson(req, inv, forReceipt = true)
            out.addProperty("id", rc?.s("id") ?: inv.s("id"))
            out.addProperty("invoice_id", inv.s("id"))
            out.addProperty("created", rc?.s("created") ?: inv.s("time_sent"))
            json(200, out)
        }

        // ScheduleCashFragment: an appointment to pay cash (status 1 -> 2)
        s.route("POST", "/landlord/api/v1/payment/schedule/") { req ->
            val u = req.user()
            val body = req.json()
            val inv = ownInvoice(req, u, body.s("invoice_id"))
            if (invoiceStatus(req.store, inv) != "1") throw HttpError(400, "This invoice cannot take an appointment.")
            val day = datePrefix(body.s("payment_date"))
            if (day.length != 10) throw HttpError(400, "payment_date must be yyyy-MM-dd.")
            val sc = req.store.add("payment_schedules", obj("id" to req.store.newId(), "invoice" to inv.s("id"),
                "payment_date" to day, "payment_time" to body.s("payment_time"), "note" to body.s("note"), "created" to nowIso()))
            json(201, scheduleJson(sc))
        }

        s.route("PATCH", "/landlord/api/v1/payment/schedule/{id}/") { req ->
            val u = req.user()
            val sc = req.store.need("payment_schedules", req.p("id"))
            ownInvoice(req, u, sc.s("invoice"))
            val body = req.json()
            if (!body.isNull("payment_date")) {
                val day = datePrefix(body.s("payment_date"))
                if (day.length != 10) throw HttpError(400, "payment_date must be yyyy-MM-dd.")
                sc.addProperty("payment_date", day)
            }
            if (!body.isNull("payment_time")) sc.addProperty("payment_time", body.s("payment_time"))
            if (!body.isNull("note")) sc.addProperty("note", body.s("note"))
            json(200, scheduleJson(sc))
        }

        // ---------------- police ----------------

        s.route("POST", "/issue/api/issue-ca/citizen/") { req ->
            val u = req.user()
            val body = req.json()
            val p = ownProperty(req, u, body.s("property_id"))
            val category = body.s("category").toBigDecimalOrNull()?.toInt()
            if (category !in 1..9) throw HttpError(400, "Unknown category.")
            val renter = Access.rentersOf(req.store, u).firstOrNull { r ->
                req.store.byId("rooms", r.s("room"))?.s("property") == p.s("id") && (body.isNull("renter_id") || r.s("id") == body.s("renter_id"))
            } ?: throw HttpError(400, "You do not rent in this house.")
            val images = ResidentApi.imageIds(req, body)
            val id = req.store.newId()
            val now = nowIso()
            val issue = req.store.add("issues", obj(
                "id" to id, "code" to "CA" + id.padStart(4, '0'), "kind" to "police", "account" to u.s("id"), "property" to p.s("id"),
                "renter" to renter.s("id"), "address" to (if (body.isNull("address_id")) p.s("address") else body.s("address_id")),
                "category" to category.toString(), "description" to body.s("description"),
                "lat" to (if (body.isNull("lat")) "" else body.s("lat")), "long" to (if (body.isNull("long")) "" else body.s("long")),
                "images" to images, "status" to "0", "created" to now, "modified" to now, "processed_datetime" to "", "completed_datetime" to ""
            ))
            News.post(req.store, u.s("id"), "issue_ca_created", id, "Báo cáo ${issue.s("code")} đã gửi công an phường", issue.s("description"), "")
            json(201, policeDetail(req, issue))
        }

        s.route("GET", "/issue/api/issue-ca/ca/{id}/") { req ->
            val u = req.user()
            val issue = req.store.byId("issues", req.p("id"))?.takeIf { it.s("kind") == "police" && it.s("account") == u.s("id") }
                ?: throw HttpError(404, "Not found.")
            json(200, policeDetail(req, issue))
        }
    }

    private fun ownProperty(req: Req, u: JsonObject, id: String?): JsonObject =
        Access.propertiesOf(req.store, u).firstOrNull { it.s("id") == id } ?: throw HttpError(404, "Not found.")

    private fun house(req: Req, u: JsonObject, p: JsonObject): JsonObject {
        val landlord = req.store.byId("landlords", p.s("landlord")) ?: JsonObject()
        val company = req.store.byId("companies", landlord.s("company")) ?: JsonObject()
        // House.address has the fields of PoliceIssueDetailResult.Address but for the coordinate
        val address = req.store.byId("addresses", p.s("address"))?.let { AccountApi.addressDisplay(req.store, it).apply { remove("coordinate") } }
        val renter = Access.rentersOf(req.store, u).firstOrNull { req.store.byId("rooms", it.s("room"))?.s("property") == p.s("id") }
        return obj("id" to p.s("id"), "title" to p.s("title"), "company" to company.s("title"),
            "address" to address, "current_renter_id" to renter?.s("id"))
    }

    private fun issueDetail(req: Req, i: JsonObject): JsonObject {
        val hero = req.store.byId("heroes", i.s("hero"))
        val review = if (i.isNull("review")) null else i.o("review")
        return obj(
            "id" to i.s("id"), "code_issue" to i.s("code_issue"), "status" to i.s("status"), "category" to i.s("category"),
            "apartment" to (req.store.byId("rooms", i.s("room"))?.s("title") ?: ""), "description" to i.s("description"),
            "created" to i.s("created"), "processed_datetime" to i.s("processed_datetime"), "completed_datetime" to i.s("completed_datetime"),
            "images" to i.strings("images").map { ResidentApi.uploadImage(req, it) },
            "hero" to hero?.let { h ->
                obj("first_name" to h.s("first_name"), "last_name" to h.s("last_name"), "avatar" to mediaUrl(req, h.s("avatar")),
                    "phone_numbers" to listOf(obj("int_tel_code" to h.s("int_tel_code"), "phone_number" to h.s("phone_number"))))
            },
            "review" to review
        )
    }

    /** The invoice, if its contract is the user's. */
    private fun ownInvoice(req: Req, u: JsonObject, id: String?): JsonObject {
        val inv = req.store.byId("invoices", id) ?: throw HttpError(404, "Not found.")
        val contract = req.store.byId("contracts", inv.s("contract")) ?: throw HttpError(404, "Not found.")
        if (Access.rentersOf(req.store, u).none { it.s("id") == contract.s("renter") }) throw HttpError(404, "Not found.")
        return inv
    }

    private class InvoiceAmounts(val detail: JsonObject, val total: BigDecimal)

    /** Room, electricity, water, services, others and VAT of one invoice. */
    private fun amounts(store: Store, inv: JsonObject): InvoiceAmounts {
        val d = inv.o("detail")
        val usedElectricity = d.num("newest_electricity_number") - d.num("previous_electricity_number")
        val electricity = usedElectricity * d.num("electricity_unit_fee")
        val usedWater = d.num("newest_water_number") - d.num("previous_water_number")
        val room = store.byId("contracts", inv.s("contract"))?.s("room")
        val people = BigDecimal(store.all("renters").count { it.s("room") == room }.coerceAtLeast(1))
        val water = if (d.s("water_fee_type") == "person") d.num("water_unit_fee") * people else usedWater * d.num("water_unit_fee")
        val services = d.a("services").map { it.asJsonObject }.filter { it.bool("is_checked") }.fold(BigDecimal.ZERO) { a, x -> a + x.num("fee") }
        val others = d.a("others").fold(BigDecimal.ZERO) { a, x -> a + x.asJsonObject.num("fee") }
        val subtotal = d.num("room_fee") + electricity + water + services + others
        val vat = subtotal * d.num("vat") / BigDecimal(100)
        val out = d.deepCopy()
        out.addProperty("used_electricity_number", money(usedElectricity))
        out.addProperty("electricity_fee", money(electricity))
        out.addProperty("used_water_number", money(usedWater))
        out.addProperty("water_fee", money(water))
        out.addProperty("services_fee", money(services))
        out.addProperty("others_fee", money(others))
        out.addProperty("vat_amount", money(vat))
        for (k in listOf("is_include_room_fee", "is_include_electricity_fee", "is_include_water_fee")) out.addProperty(k, "true")
        out.addProperty("is_include_others", (d.a("others").isNotEmpty()).toString())
        out.addProperty("hero_fee", "0")
        return InvoiceAmounts(out, subtotal + vat)
    }

    private fun paidOn(store: Store, inv: JsonObject): BigDecimal =
        store.all("landlord_receipts").filter { it.s("invoice") == inv.s("id") }.fold(BigDecimal.ZERO) { a, r -> a + r.num("total_paid") }

    private fun scheduleOf(store: Store, inv: JsonObject): JsonObject? = store.all("payment_schedules").lastOrNull { it.s("invoice") == inv.s("id") }

    /** 1 sent, 2 cash appointment made, 3 paid (the footer disables paying from 3 on). */
    private fun invoiceStatus(store: Store, inv: JsonObject): String = when {
        amounts(store, inv).total - paidOn(store, inv) <= BigDecimal.ZERO -> "3"
        scheduleOf(store, inv) != null -> "2"
        else -> "1"
    }

    private fun invoiceJson(req: Req, inv: JsonObject, forReceipt: Boolean): JsonObject {
        val store = req.store
        val a = amounts(store, inv)
        val paid = paidOn(store, inv)
        val contract = store.need("contracts", inv.s("contract"))
        val room = store.byId("rooms", contract.s("room")) ?: JsonObject()
        val renter = store.byId("renters", contract.s("renter")) ?: JsonObject()
        val renterAccount = store.byId("accounts", renter.s("account")) ?: JsonObject()
        val schedule = scheduleOf(store, inv)
        // debts and balances: what the invoices of the same contract up to this one still owe or paid over (the
        // bill's month rows mark this invoice itself; its amount due is debts less balances)
        val upTo = store.all("invoices").filter { it.s("contract") == inv.s("contract") && it.s("invoice_start") <= inv.s("invoice_start") }
            .map { it to amounts(store, it).total - paidOn(store, it) }
        val others = upTo.filter { it.second.signum() > 0 }
        val over = upTo.filter { it.second.signum() < 0 }
        val debtRows = others.map { (o, left) -> obj("id" to o.s("id"), "title" to o.s("title"), "amount_left" to money(left)) }
        val debts = obj("detail" to debtRows, "total_debt" to money(others.fold(BigDecimal.ZERO) { x, p -> x + p.second }))
        if (forReceipt) debts.add("detail ", arr(debtRows))
        val out = obj(
            "id" to inv.s("id"), "code" to inv.s("code"), "title" to inv.s("title"), "type" to inv.s("type"),
            "status" to invoiceStatus(store, inv), "modified" to inv.s("modified"), "time_sent" to inv.s("time_sent"),
            "total_price" to money(a.total), "amount_paid" to money(paid), "amount_left" to money(a.total - paid),
            "is_ami_pay" to inv.s("is_ami_pay"), "payment_date" to (schedule?.let { ResidentApi.iso(it.s("payment_date")) } ?: ""),
            "contract" to obj("id" to contract.s("id"), "room" to obj("id" to room.s("id"), "title" to room.s("title")),
                "check_in" to ResidentApi.iso(contract.s("check_in")), "check_out" to ResidentApi.iso(contract.s("check_out")),
                "status" to contract.s("status"), "monthly_price" to contract.s("monthly_price"), "daily_price" to contract.s("daily_price")),
            "debts" to debts,
            "receipts" to store.all("landlord_receipts").filter { it.s("invoice") == inv.s("id") }.map { r ->
                obj("id" to r.s("id"), "created" to r.s("created"), "invoice_id" to inv.s("id"), "total_paid" to r.s("total_paid"),
                    "created_by_user_id" to r.s("created_by"))
            }
        )
        if (!forReceipt) {
            val detail = a.detail
            detail.add("services", arr(detail.a("services").map { it.asJsonObject.deepCopy().apply { addProperty("is_checked", bool("is_checked").toString()) } }))
            detail.add("hero_services", arr(emptyList<Any>()))
            detail.add("contract_details", arr(listOf(obj("id" to renter.s("id"), "avatar" to mediaUrl(req, renterAccount.s("avatar")),
                "check_in" to ResidentApi.iso(contract.s("check_in")), "check_out" to ResidentApi.iso(contract.s("check_out")),
                "first_name" to renter.s("first_name"), "last_name" to renter.s("last_name"),
                "int_tel_code" to renterAccount.s("int_tel_code"), "phone_number" to renterAccount.s("phone_number")))))
            out.add("invoice_detail", arr(listOf(detail)))
            out.add("balances", obj("detail" to over.map { (o, left) -> obj("id" to o.s("id"), "title" to o.s("title"), "balance" to money(left.negate())) },
                "total_balance" to money(over.fold(BigDecimal.ZERO) { x, p -> x - p.second })))
            for (k in listOf("payment_deadline", "invoice_start", "invoice_end")) out.addProperty(k, ResidentApi.iso(inv.s(k)))
            for (k in listOf("count_by", "total_month", "temp_index", "is_allow_amipay")) out.addProperty(k, inv.s(k))
            out.addProperty("payment_time", schedule?.s("payment_time") ?: "")
            out.addProperty("payment_schedule_id", schedule?.s("id") ?: "")
        }
        return out
    }

    private fun scheduleJson(sc: JsonObject) = obj("id" to sc.s("id"), "invoice_id" to sc.s("invoice"),
        "payment_date" to sc.s("payment_date"), "payment_time" to sc.s("payment_time"), "note" to sc.s("note"))

    private fun policeDetail(req: Req, i: JsonObject): JsonObject {
        val addressRecord = req.store.byId("addresses", i.s("address"))
        val ward = req.store.byId("wards", addressRecord?.s("ward"))
        val district = req.store.byId("districts", ward?.s("district"))
        val address = addressRecord?.let { AccountApi.addressDisplay(req.store, it) }?.apply {
            add("coordinate", toJson(addressRecord.a("coordinate").joinToString(",") { it.asString }))
        }
        return obj(
            "id" to i.s("id"), "code" to i.s("code"), "account_id" to i.s("account"), "status" to i.s("status"),
            "category" to i.s("category"), "description" to i.s("description"), "lat" to i.s("lat"), "long" to i.s("long"),
            "property_id" to i.s("property"), "renter_id" to i.s("renter"), "address_id" to i.s("address"),
            "street_line" to (addressRecord?.s("street_line") ?: ""), "ward_id" to (ward?.s("id") ?: ""),
            "district_id" to (district?.s("id") ?: ""), "city_id" to (district?.s("city") ?: ""),
            "created" to i.s("created"), "modified" to i.s("modified"),
            "processed_datetime" to i.s("processed_datetime"), "completed_datetime" to i.s("completed_datetime"),
            "images" to i.strings("images").map { ResidentApi.uploadImage(req, it) },
            "address" to address
        )
    }
}
