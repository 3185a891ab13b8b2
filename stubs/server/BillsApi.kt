/*
 * Stub server, fees of residents and offices (stands in for main.portal.example /building/api/bill,
 * /building/api/office-bill and the debt histories): every total, debt and amount still to pay is computed
 * from the bill's inputs (areas, meter readings, prices) and the receipts paid against it.
 */
package stubserver

import com.google.gson.JsonObject
import java.math.BigDecimal

/** Bills of one apartment in month order, with what each owes per category and what was paid on it. */
class Ledger(
    private val cats: List<String>,
    bills: List<JsonObject>,
    private val feesOf: (JsonObject) -> Map<String, BigDecimal>,
    private val paidOf: (JsonObject) -> Map<String, BigDecimal>
) {
    val bills = bills.sortedWith(compareBy({ it.num("year") }, { it.num("month") }))

    fun fees(b: JsonObject) = feesOf(b)
    fun paid(b: JsonObject) = paidOf(b)
    fun remaining(b: JsonObject): Map<String, BigDecimal> =
        cats.associateWith { (fees(b)[it] ?: BigDecimal.ZERO) - (paid(b)[it] ?: BigDecimal.ZERO) }

    /** What earlier bills still owe. */
    fun debt(b: JsonObject): Map<String, BigDecimal> {
        val earlier = bills.takeWhile { it.s("id") != b.s("id") }
        return cats.associateWith { c -> earlier.fold(BigDecimal.ZERO) { acc, x -> acc + (remaining(x)[c] ?: BigDecimal.ZERO) } }
    }

    /** Still to pay with this bill: its own fees plus earlier debt, less what was paid on it. */
    fun need(b: JsonObject): Map<String, BigDecimal> =
        cats.associateWith { (fees(b)[it] ?: BigDecimal.ZERO) + (debt(b)[it] ?: BigDecimal.ZERO) - (paid(b)[it] ?: BigDecimal.ZERO) }
}

fun Map<String, BigDecimal>.total(): BigDecimal = values.fold(BigDecimal.ZERO) { a, b -> a + b }

private val HUNDRED = BigDecimal(100)

object BillsApi {
    private val CATS = listOf("manage", "water", "park", "service", "other")
    private val OFFICE_CATS = listOf("management", "electricity", "overtime", "other")

    fun register(s: StubServer) {
        // FeeNotificationFragment: success is 202
        s.route("GET", "/building/api/bill/{id}/") { req ->
            val u = req.user()
            val bill = req.store.need("bills", req.p("id"))
            val ap = Access.ownApartment(req.store, u, bill.s("apartment"))
            val l = ledger(req.store, ap.s("id"))
            val fees = l.fees(bill)
            val debt = l.debt(bill)
            val need = l.need(bill)
            val m = bill.o("manage_fee")
            val w = bill.o("water")
            val info = obj(
                "manage_fee" to obj("VAT" to m.s("VAT"), "fee" to money(m.num("price") * m.num("square")), "price" to m.s("price"),
                    "square" to m.s("square"), "total_fee" to money(fees.getValue("manage")), "building_area" to m.s("building_area"),
                    "is_calculate_vat" to m.bool("is_calculate_vat")),
                "water_fee" to obj("water" to w, "total_fee" to money(fees.getValue("water")),
                    "fee_quota_1" to money(w.num("m1") * w.num("price_1")), "fee_quota_2" to money(w.num("m2") * w.num("price_2")),
                    "fee_quota_3" to money(w.num("m3") * w.num("price_3"))),
                "park_fee" to obj("carriages_fee" to bill.a("carriages"), "total_fee" to money(fees.getValue("park"))),
                "service_fee" to obj("services" to bill.a("services"), "total_fee" to money(fees.getValue("service"))),
                "other_fees" to obj("other" to bill.a("others"), "total_fee" to money(fees.getValue("other"))),
                "total_fee" to money(fees.total()),
                "dept" to money(debt.total()), "total_dept" to money(debt.total()),
                "total_need_paid" to money(need.total()), "total" to money(need.total()),
                "residents" to req.store.all("residents").filter { r -> r.a("apartments").any { it.asJsonObject.s("apartment") == ap.s("id") } }
                    .mapNotNull { r -> req.store.byId("accounts", r.s("account"))?.let { a ->
                        obj("id" to r.s("id"), "type" to r.s("type"), "phone" to a.s("phone_number"), "full_name" to a.s("full_name"), "account_id" to a.s("id"))
                    } }
            )
            for (c in CATS) {
                info.addProperty("${c}_dept", money(debt.getValue(c)))
                info.addProperty("${c}_need_paid", money(need.getValue(c)))
            }
            val place = place(req.store, ap)
            json(202, obj("statusCode" to 202, "messages" to "", "data" to obj(
                "month" to bill.s("month"), "year" to bill.s("year"), "deadline_date" to ResidentApi.iso(bill.s("deadline_date")),
                "sent_date_time" to bill.s("sent_date_time"), "avatar" to mediaUrl(req, place.getValue("avatar")),
                "status" to (if (need.total().signum() <= 0) "1" else "0"),
                "building" to place["building"], "block" to place["block"], "floor" to ap.s("floor"),
                "apartment" to ap.s("title"), "apartment_id" to ap.s("id"), "info" to info
            )))
        }

        // ReceiptFragment: one receipt with the bill it pays and every receipt of that bill; success is 202
        s.route("GET", "/building/api/bill/get-receipt/{id}/") { req ->
            val u = req.user()
            val rc = req.store.need("receipts", req.p("id"))
            val bill = req.store.need("bills", rc.s("bill"))
            val ap = Access.ownApartment(req.store, u, bill.s("apartment"))
            val l = ledger(req.store, ap.s("id"))
            val owed = l.fees(bill).total() + l.debt(bill).total()
            val place = place(req.store, ap)
            fun receiptAmounts(r: JsonObject) = obj(
                "amount_paid" to money(CATS.fold(BigDecimal.ZERO) { a, c -> a + r.num("${c}_paid") }),
                "total_manage_paid" to r.s("manage_paid"), "total_water_paid" to r.s("water_paid"), "total_park_paid" to r.s("park_paid"),
                "total_service_paid" to r.s("service_paid"), "total_other_paid" to r.s("other_paid"), "sent_date" to r.s("sent_date"))
            val data = receiptAmounts(rc)
            data.remove("sent_date")
            data.addProperty("apartment", ap.s("title"))
            data.addProperty("apartment_id", ap.s("id"))
            data.addProperty("floor", ap.s("floor"))
            data.addProperty("block", place["block"])
            data.addProperty("building", place["building"])
            data.addProperty("month", bill.num("month").toInt())
            data.addProperty("year", bill.num("year").toInt())
            data.addProperty("need_paid", money(owed))
            data.add("extract_receipt", arr(req.store.all("receipts").filter { it.s("bill") == bill.s("id") }
                .sortedBy { it.s("sent_date") }.map { receiptAmounts(it) }))
            json(202, obj("statusCode" to 202, "messages" to "", "data" to data))
        }

        // DebtHistoryActivity: per category, each month that still owes something
        s.route("GET", "/building/api/citizen/apartment-dept/{id}/") { req ->
            val u = req.user()
            val ap = Access.ownApartment(req.store, u, req.p("id"))
            val l = ledger(req.store, ap.s("id"))
            val place = place(req.store, ap)
            val result = obj("owner_name" to ap.s("owner_name"), "apartment" to ap.s("title"), "floor" to ap.s("floor"),
                "block" to place["block"], "building" to place["building"])
            val totals = JsonObject()
            for (c in CATS) {
                val rows = l.bills.filter { l.remaining(it).getValue(c).signum() > 0 }
                result.add("total_${c}_dept", arr(rows.map { b ->
                    obj("month" to b.s("month"), "year" to b.s("year"), "dept" to money(l.remaining(b).getValue(c)))
                }))
                totals.addProperty("${c}_dept", money(l.bills.fold(BigDecimal.ZERO) { a, b -> a + l.remaining(b).getValue(c) }))
            }
            result.add("total_dept", totals)
            json(200, result)
        }

        // ---------------- offices ----------------

        s.route("GET", "/building/api/office-bill/citizen-bill/{id}/") { req ->
            val u = req.user()
            val bill = req.store.need("office_bills", req.p("id"))
            val ap = Access.ownApartment(req.store, u, bill.s("apartment"))
            val l = officeLedger(req.store, ap.s("id"))
            val fees = l.fees(bill)
            val debt = l.debt(bill)
            val need = l.need(bill)
            json(200, obj(
                "id" to bill.s("id"), "month" to bill.s("month"), "year" to bill.s("year"), "time_sent" to bill.s("time_sent"),
                "code" to bill.s("code"),
                "management_fee_detail" to bill.o("management_fee_detail").deepCopy().apply { addProperty("total_fee", money(fees.getValue("management"))) },
                "electricity_fee_detail" to electricity(bill.o("electricity_fee_detail")),
                "overtime_fee_detail" to bill.o("overtime_fee_detail").deepCopy().apply { addProperty("total_fee", money(fees.getValue("overtime"))) },
                "other_fee_detail" to obj("fees" to bill.o("other_fee_detail").a("fees"), "total_fee" to money(fees.getValue("other"))),
                "need_paid" to officeAmounts(need, "_fee_need_paid", "total_need_paid"),
                "debt_detail" to obj("total_management_debt" to money(debt.getValue("management")),
                    "total_electricity_debt" to money(debt.getValue("electricity")), "total_overtime_debt" to money(debt.getValue("overtime")),
                    "total_other_debt" to money(debt.getValue("other")), "total_debt" to money(debt.total())),
                "total_fee" to money(fees.total()),
                "apartment" to officeApartment(req.store, ap)
            ))
        }

        s.route("GET", "/building/api/office-bill/citizen-receipt/{id}/") { req ->
            val u = req.user()
            val rc = req.store.need("office_receipts", req.p("id"))
            val bill = req.store.need("office_bills", rc.s("office_bill"))
            val ap = Access.ownApartment(req.store, u, bill.s("apartment"))
            val l = officeLedger(req.store, ap.s("id"))
            val owed = OFFICE_CATS.associateWith { (l.fees(bill)[it] ?: BigDecimal.ZERO) + (l.debt(bill)[it] ?: BigDecimal.ZERO) }
            val receipts = req.store.all("office_receipts").filter { it.s("office_bill") == bill.s("id") }.sortedBy { it.s("created") }
            val upTo = receipts.takeWhile { it.s("id") != rc.s("id") } + rc
            val remain = OFFICE_CATS.associateWith { c -> owed.getValue(c) - upTo.fold(BigDecimal.ZERO) { a, r -> a + r.num("${c}_paid") } }
            fun row(r: JsonObject) = obj("id" to r.s("id"), "office_bill_id" to bill.s("id"), "created" to r.s("created"),
                "management_paid" to r.s("management_paid"), "electricity_paid" to r.s("electricity_paid"),
                "overtime_paid" to r.s("overtime_paid"), "other_paid" to r.s("other_paid"),
                "total_paid" to money(OFFICE_CATS.fold(BigDecimal.ZERO) { a, c -> a + r.num("${c}_paid") }))
            val data = row(rc)
            data.remove("office_bill_id")
            data.remove("created")
            data.addProperty("month", bill.s("month"))
            data.addProperty("year", bill.s("year"))
            data.addProperty("code", bill.s("code"))
            data.add("need_paid", officeAmounts(owed, "_fee_need_paid", "total_need_paid"))
            data.add("remain", officeAmounts(remain, "_fee_remain", "total_remain"))
            data.add("receipts", arr(receipts.map { row(it) }))
            data.add("apartment", officeApartment(req.store, ap))
            json(200, data)
        }

        s.route("GET", "/building/api/citizen/office-debt/{id}/") { req ->
            val u = req.user()
            val ap = Access.ownApartment(req.store, u, req.p("id"))
            val l = officeLedger(req.store, ap.s("id"))
            val place = place(req.store, ap)
            val result = obj("apartment" to ap.s("title"), "owner_name" to ap.s("owner_name"), "floor" to ap.s("floor"),
                "block" to place["block"], "building" to place["building"])
            val totals = JsonObject()
            for (c in OFFICE_CATS) {
                result.add("${c}_debt", arr(l.bills.filter { l.remaining(it).getValue(c).signum() > 0 }.map { b ->
                    obj("month" to b.s("month"), "year" to b.s("year"), "debt" to money(l.remaining(b).getValue(c)))
                }))
                totals.addProperty("${c}_debt", money(l.bills.fold(BigDecimal.ZERO) { a, b -> a + l.remaining(b).getValue(c) }))
            }
            result.add("total_debt", totals)
            json(200, result)
        }
    }

    private fun place(store: Store, ap: JsonObject): Map<String, String> {
        val b = store.byId("buildings", ap.s("building")) ?: JsonObject()
        val block = b.a("blocks").map { it.asJsonObject }.firstOrNull { it.s("id") == ap.s("block") } ?: JsonObject()
        return mapOf("building" to b.s("building"), "block" to block.s("title"), "avatar" to b.s("avatar"))
    }

    private fun officeApartment(store: Store, ap: JsonObject): JsonObject {
        val p = place(store, ap)
        return obj("id" to ap.s("id"), "title" to ap.s("title"), "block_title" to p["block"], "building_title" to p["building"])
    }

    private fun officeAmounts(m: Map<String, BigDecimal>, suffix: String, totalKey: String): JsonObject {
        val o = JsonObject()
        for ((c, v) in m) o.addProperty(c + suffix, money(v))
        o.addProperty(totalKey, money(m.total()))
        return o
    }

    fun ledger(store: Store, apartmentId: String) = Ledger(CATS, store.all("bills").filter { it.s("apartment") == apartmentId },
        { b -> residentFees(b) },
        { b -> CATS.associateWith { c -> store.all("receipts").filter { it.s("bill") == b.s("id") }.fold(BigDecimal.ZERO) { a, r -> a + r.num("${c}_paid") } } })

    fun residentFees(b: JsonObject): Map<String, BigDecimal> {
        val m = b.o("manage_fee")
        var manage = m.num("price") * m.num("square")
        if (m.bool("is_calculate_vat")) manage += manage * m.num("VAT") / HUNDRED
        val w = b.o("water")
        val water = w.num("m1") * w.num("price_1") + w.num("m2") * w.num("price_2") + w.num("m3") * w.num("price_3")
        fun sum(key: String, field: String) = b.a(key).fold(BigDecimal.ZERO) { a, e -> a + e.asJsonObject.num(field) }
        return mapOf("manage" to manage, "water" to water, "park" to sum("carriages", "price"),
            "service" to sum("services", "price"), "other" to sum("others", "fee"))
    }

    fun officeLedger(store: Store, apartmentId: String) = Ledger(OFFICE_CATS, store.all("office_bills").filter { it.s("apartment") == apartmentId },
        { b -> officeFees(b) },
        { b -> OFFICE_CATS.associateWith { c -> store.all("office_receipts").filter { it.s("office_bill") == b.s("id") }.fold(BigDecimal.ZERO) { a, r -> a + r.num("${c}_paid") } } })

    fun officeFees(b: JsonObject): Map<String, BigDecimal> {
        val m = b.o("management_fee_detail")
        val o = b.o("overtime_fee_detail")
        val overtime = (o.num("days") * o.num("per_day_fee") + o.num("hours") * o.num("per_hour_fee") + o.num("months") * o.num("per_month_fee")) *
            (if (o.num("exchange_rate").signum() == 0) BigDecimal.ONE else o.num("exchange_rate"))
        return mapOf(
            // FeeNotificationFragment: type 0 is a fixed fee (unit_price is the whole amount), any other type is per m2
            "management" to (if (m.num("type").signum() == 0) BigDecimal.ONE else m.num("square")) * m.num("unit_price") * m.num("exchange_rate"),
            "electricity" to BigDecimal(electricity(b.o("electricity_fee_detail")).s("total_fee")),
            "overtime" to overtime,
            "other" to b.o("other_fee_detail").a("fees").fold(BigDecimal.ZERO) { a, e -> a + e.asJsonObject.num("fee") }
        )
    }

    /** Meter readings -> used numbers, loss-adjusted numbers and fees for the living, ref and generator meters. */
    private fun electricity(e: JsonObject): JsonObject {
        val out = e.deepCopy()
        var total = BigDecimal.ZERO
        for (k in listOf("living", "ref", "generator")) {
            val used = e.num("${k}_new_num") - e.num("${k}_old_num")
            val recoup = used + used * e.num("${k}_percentage_loss") / HUNDRED
            val fee = recoup * e.num("${k}_unit_price")
            out.addProperty("${k}_used_num", money(used))
            out.addProperty("${k}_used_num_recoup", money(recoup))
            out.addProperty("${k}_total_fee", money(fee))
            total += fee
        }
        out.addProperty("str_expr_id", "")
        out.addProperty("total_fee", money(total))
        return out
    }
}
