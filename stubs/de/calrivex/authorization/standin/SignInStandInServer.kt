// Stand-in for the OpenID Connect sign-in server that the app's log-in (AppAuth) talks to, on
// loopback over https (the sign-in library accepts no other scheme; the stand-in's own certificate
// is trusted by trustIt()). It serves the discovery document below its issuer, the authorization
// endpoint (the sign-in page: a person's login and password, given as a browser would post them,
// answer with a redirect carrying a one-time code for the client's registered redirect URI, or with
// the error access_denied), and the token endpoint (authorization code with PKCE S256 for the
// client id; it answers with an access token and an ID token whose claims name the person).
// pointTheAppHere() sets the setting calrivex.signin.url (the issuer) to this server.
package de.calrivex.authorization.standin

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Closeable
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class SignInStandInServer(val clientId: String, private val redirectUri: String) : Closeable {

    /** A person who can sign in, with the claims the ID token carries. */
    data class Person(
        val sub: String,
        val login: String,
        val password: String,
        val nickname: String? = null,
        val givenName: String? = null,
        val familyName: String? = null,
        val birthdate: String? = null,
    )

    private data class Grant(val person: Person, val codeChallenge: String?, val nonce: String?, val scope: String?)

    private val certificate = HeldCertificate.Builder()
        .commonName("localhost")
        .addSubjectAlternativeName("localhost")
        .addSubjectAlternativeName(InetAddress.getLoopbackAddress().hostAddress)
        .build()
    private val certificates = HandshakeCertificates.Builder()
        .heldCertificate(certificate)
        .addTrustedCertificate(certificate.certificate)
        .build()
    private val server = MockWebServer()
    private val json = ObjectMapper()
    private val people = ConcurrentHashMap<String, Person>() // login -> person
    private val codes = ConcurrentHashMap<String, Grant>()

    /** Number of tokens handed out by the token endpoint. */
    @Volatile
    var tokensIssued = 0
        private set

    init {
        server.useHttps(certificates.sslSocketFactory())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.url.encodedPath) {
                "/.well-known/openid-configuration" -> discovery()
                "/authorize" -> authorize(request)
                "/token" -> token(request)
                "/jwks" -> reply(200, mapOf("keys" to emptyList<Any>()))
                else -> reply(404, mapOf("error" to "not_found"))
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    /** The issuer (and base URL) of this sign-in server. */
    val issuer: String get() = server.url("/").toString().trimEnd('/')

    fun addPerson(person: Person): SignInStandInServer = apply { people[person.login] = person }

    /** Makes this process's https connections trust the stand-in's certificate. */
    fun trustIt(): SignInStandInServer = apply {
        HttpsURLConnection.setDefaultSSLSocketFactory(certificates.sslSocketFactory())
    }

    /** Points the app's sign-in at this server. */
    fun pointTheAppHere(): SignInStandInServer = apply { System.setProperty(SETTING, issuer) }

    /**
     * The person at the sign-in page of [authorizationUrl] (the page the app opened in the browser)
     * enters [login] and [password]; returns where the page sends the browser back to.
     */
    fun signIn(authorizationUrl: String, login: String, password: String): String {
        val url = authorizationUrl.toHttpUrl().newBuilder()
            .addQueryParameter("login", login)
            .addQueryParameter("password", password)
            .build()
        val connection = url.toUrl().openConnection() as HttpsURLConnection
        connection.sslSocketFactory = certificates.sslSocketFactory()
        connection.instanceFollowRedirects = false
        return try {
            check(connection.responseCode == 302) { "the sign-in page answered ${connection.responseCode}" }
            connection.getHeaderField("Location")
        } finally {
            connection.disconnect()
        }
    }

    private fun discovery(): MockResponse = reply(
        200,
        mapOf(
            "issuer" to issuer,
            "authorization_endpoint" to "$issuer/authorize",
            "token_endpoint" to "$issuer/token",
            "jwks_uri" to "$issuer/jwks",
            "response_types_supported" to listOf("code"),
            "subject_types_supported" to listOf("public"),
            "id_token_signing_alg_values_supported" to listOf("none"),
            "scopes_supported" to listOf("openid", "email", "profile"),
            "code_challenge_methods_supported" to listOf("S256"),
            "token_endpoint_auth_methods_supported" to listOf("none"),
        )
    )

    private fun authorize(request: RecordedRequest): MockResponse {
        val url = request.url
        if (url.queryParameter("client_id") != clientId || url.queryParameter("redirect_uri") != redirectUri ||
            url.queryParameter("response_type") != "code"
        ) {
            return reply(400, mapOf("error" to "invalid_request"))
        }
        val state = url.queryParameter("state")
        val person = people[url.queryParameter("login")]?.takeIf { it.password == url.queryParameter("password") }
        val back = StringBuilder(redirectUri)
        if (person == null) {
            back.append("?error=access_denied")
        } else {
            val code = UUID.randomUUID().toString()
            codes[code] = Grant(person, url.queryParameter("code_challenge"), url.queryParameter("nonce"), url.queryParameter("scope"))
            back.append("?code=").append(code)
        }
        state?.let { back.append("&state=").append(HttpUrlEncoding.encode(it)) }
        return MockResponse(302, Headers.headersOf("Location", back.toString()), "")
    }

    private fun token(request: RecordedRequest): MockResponse {
        val form = (request.body?.utf8() ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        if (form["grant_type"] != "authorization_code" || form["client_id"] != clientId || form["redirect_uri"] != redirectUri) {
            return reply(400, mapOf("error" to "invalid_request"))
        }
        val grant = form["code"]?.let { codes.remove(it) } ?: return reply(400, mapOf("error" to "invalid_grant"))
        if (grant.codeChallenge != null) {
            val verifier = form["code_verifier"] ?: return reply(400, mapOf("error" to "invalid_grant"))
            val challenge = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
            if (challenge != grant.codeChallenge) return reply(400, mapOf("error" to "invalid_grant"))
        }
        tokensIssued++
        val now = System.currentTimeMillis() / 1000
        val claims = linkedMapOf<String, Any?>(
            "iss" to issuer,
            "sub" to grant.person.sub,
            "aud" to clientId,
            "exp" to now + 3600,
            "iat" to now,
            "nonce" to grant.nonce,
            "email" to grant.person.login,
            "nickname" to grant.person.nickname,
            "given_name" to grant.person.givenName,
            "family_name" to grant.person.familyName,
            "birthdate" to grant.person.birthdate,
        ).filterValues { it != null }
        return reply(
            200,
            mapOf(
                "access_token" to UUID.randomUUID().toString(),
                "token_type" to "Bearer",
                "expires_in" to 3600,
                "scope" to grant.scope,
                "id_token" to jwt(claims),
            )
        )
    }

    /** An unsigned JWT (alg none) with [claims]. */
    private fun jwt(claims: Map<String, Any?>): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val header = enc.encodeToString(json.writeValueAsBytes(mapOf("alg" to "none", "typ" to "JWT")))
        val body = enc.encodeToString(json.writeValueAsBytes(claims))
        return "$header.$body.${enc.encodeToString("standin".toByteArray())}"
    }

    private fun reply(code: Int, body: Any): MockResponse =
        MockResponse(code, Headers.headersOf("Content-Type", "application/json"), json.writeValueAsString(body))

    override fun close() {
        System.clearProperty(SETTING)
        server.close()
    }

    private object HttpUrlEncoding {
        fun encode(value: String): String = java.net.URLEncoder.encode(value, "UTF-8")
    }

    companion object {
        const val SETTING = "calrivex.signin.url"
    }
}
