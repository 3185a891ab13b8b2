/*
 * Stub server, account part (stands in for main.portal.example /mobile-connect, /address and the company
 * introduction): version check, phone check, SMS code, password, sign-in, profile, social links, avatar,
 * push device tokens, addresses.
 */
package stubserver

import com.google.gson.JsonObject

object AccountApi {

    fun register(s: StubServer) {
        // SuperActivity.checkVersion: 200 means "a newer version exists" (the app then shows the update prompt)
        s.route("POST", "/mobile-connect/api/v1/check-version/") { req ->
            val body = req.json()
            val device = body.s("device")
            val latest = req.store.data.o("versions").s(device)
            if (latest.isEmpty()) throw HttpError(400, "Unknown device \"$device\".")
            if (compareVersions(body.s("version"), latest) < 0) {
                json(200, obj("device" to device, "version" to latest, "current" to body.s("version")))
            } else {
                Resp(204, ByteArray(0), "application/json")
            }
        }

        // PhoneActivity / VerifyActivity: known number with a password -> is_first_login false;
        // a number without a password yet, or a forgotten password -> an SMS code is sent.
        s.route("POST", "/mobile-connect/api/v1/login/check-phone-number/") { req ->
            val body = req.json()
            val account = req.store.accountByPhone(body.s("int_tel_code"), body.s("phone_number"))
                ?: throw HttpError(404, "Phone number is not registered.")
            val firstLogin = account.isNull("password")
            if (firstLogin || body.bool("is_forget_password")) {
                val id = account.s("id")
                req.store.smsSent[id] = (req.store.smsSent[id] ?: 0) + 1
            }
            json(200, obj("is_first_login" to firstLogin))
        }

        // VerifyFragment: 202 when the code matches the one sent to this number
        s.route("POST", "/mobile-connect/api/v1/login/check-token-sms/") { req ->
            val body = req.json()
            val account = req.store.accountByPhone(body.s("int_tel_code"), body.s("phone_number"))
                ?: throw HttpError(404, "Phone number is not registered.")
            if ((req.store.smsSent[account.s("id")] ?: 0) == 0) throw HttpError(400, "No code was sent to this number.")
            if (body.s("token_sms").trim() != account.s("sms_code")) throw HttpError(400, "The code is not correct.")
            req.store.verified.add(account.s("id"))
            json(202, obj("phone_number" to account.s("phone_number"), "int_tel_code" to account.s("int_tel_code"), "is_verified" to true))
        }

        // NewPasswordFragment: allowed once after a verified SMS code; answers like a sign-in
        s.route("PATCH", "/mobile-connect/api/v1/login/password-update/") { req ->
            val body = req.json()
            val account = req.store.accountByPhone(body.s("int_tel_code"), body.s("phone_number"))
                ?: throw HttpError(404, "Phone number is not registered.")
            val id = account.s("id")
            if (!req.store.verified.contains(id)) throw HttpError(403, "Verify the SMS code first.")
            val password = body.s("password")
            if (password.isEmpty()) throw HttpError(400, "Password may not be blank.")
            account.addProperty("password", password)
            req.store.verified.remove(id)
            req.store.smsSent.remove(id)
            // a new password ends the sessions signed in with the old one
            req.store.tokens.values.removeAll { it == id }
            json(200, loginSuccess(req, account))
        }

        // PasswordFragment / SplashActivity: checks the stored password
        s.route("POST", "/mobile-connect/api/v1/login/sign-in/") { req ->
            val body = req.json()
            val account = req.store.accountByPhone(body.s("int_tel_code"), body.s("phone_number"))
                ?: throw HttpError(404, "Phone number is not registered.")
            if (account.isNull("password") || account.s("password") != body.s("password")) {
                throw HttpError(400, "Unable to log in with provided credentials.")
            }
            json(200, loginSuccess(req, account))
        }

        s.route("GET", "/mobile-connect/api/v1/profile/basic-user-profile/") { req ->
            val u = req.user()
            json(200, obj(
                "user_id" to u.s("id"),
                "phone_number" to u.s("phone_number"),
                "full_name" to u.s("full_name"),
                "avatar" to mediaUrl(req, u.s("avatar")),
                "facebook" to u.s("facebook"),
                "zalo" to u.s("zalo")
            ))
        }

        // FileFragment sends the stored password; the full profile is shown only when it matches
        s.route("POST", "/mobile-connect/api/v1/profile/user-profile/") { req ->
            val u = req.user()
            if (req.json().s("password") != u.s("password")) throw HttpError(400, "Password is not correct.")
            json(200, obj(
                "user_id" to u.s("id"),
                "identity_number" to u.s("identity_number"),
                "int_tel_code" to u.s("int_tel_code"),
                "phone_number" to u.s("phone_number"),
                "passport" to u.s("passport"),
                "permanent_address_id" to u.s("permanent_address_id"),
                "birthday" to u.s("birthday"),
                "vehicle_license_number" to u.s("vehicle_license_number"),
                "facebook" to u.s("facebook"),
                "zalo" to u.s("zalo"),
                "gender" to u.s("gender"),
                "full_name" to u.s("full_name"),
                "avatar" to mediaUrl(req, u.s("avatar")),
                "username" to u.s("username"),
                "first_name" to u.s("first_name"),
                "last_name" to u.s("last_name"),
                "email" to u.s("email"),
                "is_active" to u.s("is_active")
            ))
        }

        // MainActivity social links: only the networks present in "profile" change ("" deletes)
        s.route("PATCH", "/mobile-connect/api/auth/users/{userId}/") { req ->
            val u = ownUser(req)
            val profile = req.json().o("profile")
            for (key in listOf("facebook", "zalo")) {
                if (!profile.isNull(key)) u.addProperty(key, profile.s(key))
            }
            json(200, obj("user_id" to u.s("id"), "profile" to obj("facebook" to u.s("facebook"), "zalo" to u.s("zalo"))))
        }

        // FileFragment: multipart part "avatar"
        s.route("POST", "/mobile-connect/api/auth/users/{userId}/update-avatar/") { req ->
            val u = ownUser(req)
            val part = MediaApi.parts(req).firstOrNull { it.name == "avatar" } ?: throw HttpError(400, "No \"avatar\" part.")
            val upload = MediaApi.store(req, part)
            u.addProperty("avatar", "/media/upload/${upload.id}")
            json(200, obj("user_id" to u.s("id"), "avatar" to mediaUrl(req, u.s("avatar"))))
        }

        s.route("POST", "/mobile-connect/api/v1/notification/register-device/") { req ->
            val u = req.user()
            val body = req.json()
            val id = body.s("register_id")
            if (id.isEmpty()) throw HttpError(400, "register_id is required.")
            req.store.devices[id] = u.s("id")
            json(200, obj("register_id" to id, "device_type" to body.s("device_type"), "user_id" to u.s("id")))
        }

        s.route("DELETE", "/mobile-connect/api/v1/notification/register-device/") { req ->
            val u = req.user()
            val id = req.json().s("register_id")
            if (req.store.devices[id] != u.s("id")) throw HttpError(404, "Device is not registered.")
            req.store.devices.remove(id)
            json(200, obj("register_id" to id))
        }

        // After sign-in: the companies managing the user's buildings and rented houses (empty -> straight to main)
        s.route("GET", "/landlord/api/v1/citizen/company/") { req ->
            val u = req.user()
            val ids = LinkedHashSet<String>()
            Access.buildingsOf(req.store, u).forEach { ids.add(it.s("company")) }
            Access.propertiesOf(req.store, u).forEach { p ->
                req.store.byId("landlords", p.s("landlord"))?.let { ids.add(it.s("company")) }
            }
            val results = ids.mapNotNull { req.store.byId("companies", it) }.map { c ->
                obj("id" to c.s("id"), "title" to c.s("title"), "brand" to c.s("brand"), "brand_logo" to mediaUrl(req, c.s("brand_logo")))
            }
            json(200, paged(results, "1", 100))
        }

        s.route("GET", "/address/api/cities/") { req ->
            json(200, arr(req.store.all("cities").map { obj("id" to it.s("id"), "name" to it.s("name"), "type" to it.s("type")) }))
        }

        s.route("GET", "/address/api/cities/{city}/districts") { req ->
            req.store.need("cities", req.p("city"))
            json(200, arr(req.store.all("districts").filter { it.s("city") == req.p("city") }
                .map { obj("id" to it.s("id"), "name" to it.s("name"), "type" to it.s("type"), "city" to it.s("city")) }))
        }

        s.route("GET", "/address/api/districts/{district}/wards") { req ->
            req.store.need("districts", req.p("district"))
            json(200, arr(req.store.all("wards").filter { it.s("district") == req.p("district") }
                .map { obj("id" to it.s("id"), "name" to it.s("name"), "type" to it.s("type"), "district" to it.s("district")) }))
        }

        s.route("GET", "/address/api/addresses/{id}/display") { req ->
            json(200, addressDisplay(req.store, req.store.need("addresses", req.p("id"))))
        }
    }

    fun loginSuccess(req: Req, account: JsonObject): JsonObject = obj(
        "access_token" to req.store.issueToken(account),
        "expires_in" to "36000",
        "token_type" to "Bearer",
        "scope" to "read write",
        "refresh_token" to java.util.UUID.randomUUID().toString().replace("-", ""),
        "user_id" to account.s("id"),
        "groups" to account.strings("groups")
    )

    /** The {userId} of the path must be the signed-in user. */
    private fun ownUser(req: Req): JsonObject {
        val u = req.user()
        if (req.p("userId") != u.s("id")) throw HttpError(403, "You do not have permission to perform this action.")
        return u
    }

    /** An address record joined with its ward, district and city (AddressResult / the "display" form). */
    fun addressDisplay(store: Store, a: JsonObject): JsonObject {
        val ward = store.byId("wards", a.s("ward")) ?: JsonObject()
        val district = store.byId("districts", ward.s("district")) ?: JsonObject()
        val city = store.byId("cities", district.s("city")) ?: JsonObject()
        return obj(
            "id" to a.s("id"),
            "street_line" to a.s("street_line"),
            "ward_type" to ward.s("type"),
            "ward" to ward.s("name"),
            "district_type" to district.s("type"),
            "district" to district.s("name"),
            "city_type" to city.s("type"),
            "city" to city.s("name"),
            "coordinate" to a.get("coordinate")
        )
    }

    fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}

/** A stored media path ("/media/...") as an absolute URL of this server; "" stays "". */
fun mediaUrl(req: Req, path: String): String = when {
    path.isEmpty() -> ""
    path.startsWith("/") -> req.server.baseUrl + path
    else -> path
}
