// Stand-in for the session/user-data API that de.renmezo.mira_core talks to (the SSO middleware),
// on loopback (mockwebserver3). It keeps its own state: it signs a user in from the OpenID ID token
// (a JWT whose claims name the person: sub, email, nickname/name, given_name, family_name,
// birthdate, gender) for the configured client id and hands out a "miraauth" token; GET /user
// opens a session for a known miraauth (sid, user id, mira token, expiry, person data);
// /user/logout revokes the miraauth. Unknown tokens or client ids get 401. Point MiraClient.setup
// at baseUrl (the code takes the base URL as a setting). It also serves the account settings (the
// user data the app keeps there: nickname, avatar colour, profile image) per user, read and written
// with the session's mira token (GET/POST /account/v1/settings; a user with none stored gets an
// empty list as data); pointTheAppHere() sets the settings calrivex.sso.url and
// calrivex.account.settings.url to this server.
package de.renmezo.mira_core.standin

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Closeable
import java.net.InetAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers

class MiraSsoStandInServer(val clientId: String) : Closeable {

    /** The person as the middleware keeps it; the keys are the ones the client reads. */
    data class Person(
        val userId: String,
        val nickname: String?,
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val birthdate: String?,
        val gender: String?,
    )

    private val server = MockWebServer()
    private val json = ObjectMapper()
    private val people = ConcurrentHashMap<String, Person>()
    private val authTokens = ConcurrentHashMap<String, String>() // miraauth -> user id
    private val sessionTokens = ConcurrentHashMap<String, String>() // mira token -> user id
    private val settings = ConcurrentHashMap<String, Map<*, *>>() // user id -> stored user data
    private val userFetches = AtomicInteger()

    /** How long each session opened by GET /user lasts. */
    @Volatile
    var sessionLifetimeSeconds: Long = 3600

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.url.encodedPath
                return when (path) {
                    "$BASE_PATH/auth/idtoken" -> authenticate(request)
                    "$BASE_PATH/user" -> fetchUser(request)
                    "$BASE_PATH/user/logout" -> logout(request)
                    SETTINGS_PATH -> accountSettings(request)
                    else -> reply(404, mapOf("status" to 404))
                }
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    /** The base URL to hand to MiraClient.setup (no trailing slash; the client appends paths). */
    val baseUrl: String get() = server.url(BASE_PATH).toString().trimEnd('/')

    /** The URL of the account settings (the user data the app stores). */
    val settingsUrl: String get() = server.url(SETTINGS_PATH).toString()

    /** The user whose open session [token] is, null if none. */
    fun userOfSession(token: String): String? = sessionTokens[token]

    /** The user data stored for [userId] (nickname, avatarId, profileImage), null if none. */
    fun storedUserData(userId: String): Map<*, *>? = settings[userId]

    /** Stores user data for [userId], as the app would have saved it before. */
    fun storeUserData(userId: String, nickname: String?, avatarId: String?, profileImage: String? = null) {
        settings[userId] = mapOf("nickname" to nickname, "avatarId" to avatarId, "profileImage" to profileImage)
    }

    /** Points the app's session middleware and account settings settings at this server. */
    fun pointTheAppHere(): MiraSsoStandInServer = apply {
        System.setProperty(SSO_SETTING, baseUrl)
        System.setProperty(SETTINGS_SETTING, settingsUrl)
    }

    /** Number of GET /user requests served so far. */
    val userFetchCount: Int get() = userFetches.get()

    /** Number of miraauth tokens handed out and not revoked. */
    val signedInCount: Int get() = authTokens.size

    private fun authenticate(request: RecordedRequest): MockResponse {
        if (request.url.queryParameter("cid") != clientId) return reply(401, mapOf("status" to 401))
        val claims = request.headers["idtoken"]?.let(::jwtClaims) ?: return reply(401, mapOf("status" to 401))
        val userId = claims["sub"] as? String ?: return reply(401, mapOf("status" to 401))
        people[userId] = Person(
            userId = userId,
            nickname = (claims["nickname"] ?: claims["name"]) as? String,
            firstName = claims["given_name"] as? String,
            lastName = claims["family_name"] as? String,
            email = claims["email"] as? String,
            birthdate = claims["birthdate"] as? String,
            gender = claims["gender"] as? String,
        )
        val miraAuth = UUID.randomUUID().toString()
        authTokens[miraAuth] = userId
        return reply(200, mapOf("status" to 200, "response" to mapOf("miraauth" to miraAuth)))
    }

    private fun fetchUser(request: RecordedRequest): MockResponse {
        userFetches.incrementAndGet()
        val userId = request.headers["miraauth"]?.let { authTokens[it] } ?: return reply(401, mapOf("status" to 401))
        val person = people.getValue(userId)
        val expiresAt = System.currentTimeMillis() / 1000 + sessionLifetimeSeconds
        val miraToken = UUID.randomUUID().toString()
        sessionTokens[miraToken] = userId
        val personMap = linkedMapOf(
            "name" to person.nickname,
            "firstName" to person.firstName,
            "lastName" to person.lastName,
            "email" to person.email,
            "birthdate" to person.birthdate,
            "gender" to person.gender,
        ).filterValues { it != null }
        return reply(
            200,
            mapOf(
                "status" to 200,
                "response" to mapOf(
                    "sid" to UUID.randomUUID().toString(),
                    "userId" to userId,
                    "miratoken" to miraToken,
                    "expiresAt" to expiresAt,
                    "data" to mapOf("person" to personMap),
                ),
            ),
        )
    }

    private fun logout(request: RecordedRequest): MockResponse {
        val miraAuth = request.headers["miraauth"]
        if (miraAuth == null || authTokens.remove(miraAuth) == null) return reply(401, mapOf("status" to 401))
        return MockResponse(200, Headers.headersOf(), "")
    }

    private fun accountSettings(request: RecordedRequest): MockResponse {
        val userId = request.headers["miratoken"]?.let { sessionTokens[it] } ?: return reply(401, mapOf("status" to 401))
        if (request.method == "POST") {
            val body = json.readValue(request.body?.utf8() ?: "{}", Map::class.java)
            val user = body["user"] as? Map<*, *> ?: return reply(400, mapOf("errors" to listOf(mapOf("code" to "invalid"))))
            settings[userId] = user
            return reply(200, mapOf("status" to 200))
        }
        val data: Any = settings[userId]?.let { mapOf("user" to it) } ?: emptyList<Any>()
        return reply(200, mapOf("response" to mapOf("data" to data)))
    }

    /** The claims of a JWT (its middle part); null when the token is not one. */
    private fun jwtClaims(token: String): Map<*, *>? {
        val parts = token.split('.')
        if (parts.size != 3) return null
        return try {
            json.readValue(Base64.getUrlDecoder().decode(parts[1]), Map::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun reply(code: Int, body: Any): MockResponse =
        MockResponse(code, Headers.headersOf("Content-Type", "application/json"), json.writeValueAsString(body))

    override fun close() {
        System.clearProperty(SSO_SETTING)
        System.clearProperty(SETTINGS_SETTING)
        server.close()
    }

    companion object {
        private const val BASE_PATH = "/mira"
        private const val SETTINGS_PATH = "/account/v1/settings"
        const val SSO_SETTING = "calrivex.sso.url"
        const val SETTINGS_SETTING = "calrivex.account.settings.url"
    }
}
