/*
 * Checks OAuthInterceptor's token handling. One test sends real API calls through it to an
 * SnsLiveStandInServer; the other feeds exchangeToken canned responses. In the first, a session
 * the server rejects leads to exactly one invalidateSession, and the replacement session then
 * succeeds. After the server expires access tokens, the next call gets a new token without
 * touching the session. In the second, a 400 invalid_grant followed by a 503 must surface the
 * 503's code and error body.
 */
package io.wondrous.sns.oauth

import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.reactivex.functions.Function
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The token exchange that every gateway call rests on: a stale app session is invalidated and
 * exchanged once more, and a rejected access token is refreshed before the call is repeated.
 */
@RunWith(RobolectricTestRunner::class)
class OAuthInterceptorTest {

    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }

    @After
    fun tearDown() = server.close()

    @Test
    fun staleSessionAndExpiredAccessTokenAreRenewed() {
        // Mutable so invalidateSession can swap in the session the server knows; invalidated
        // counts how often that happens.
        var session = "stale-session"
        var invalidated = 0
        val oauth = OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
            override fun sessionToken() = session
            override fun invalidateSession() {
                invalidated++
                session = "session-1"
            }
        })
        val api = DefaultTmgApi(
            AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
            object : TmgApiConfig {
                override val baseUrl = server.realtimeUrl
                override val apiKey2 = server.apiUrl
            },
            object : TmgEconomyConfig {
                override val apiBaseUrl = server.apiUrl
                override val apiKey = server.apiUrl
            },
            OkHttpClient.Builder().addInterceptor(oauth).build()
        )

        assertEquals("Ann", api.profileApi().getProfile("me").blockingGet().firstName)
        assertEquals(1, invalidated)
        // Kept so the test can check that the expiry below leads to a different token.
        val firstToken = oauth.getAccessToken()

        server.expireAccessTokens()
        assertEquals("Ann", api.profileApi().getProfile("u1").blockingGet().firstName)
        // Still one: an expired access token is renewed without invalidating the session.
        assertEquals(1, invalidated)
        assertNotEquals(firstToken, oauth.getAccessToken())
    }

    @Test
    fun aFailedRetryIsReportedWithItsOwnError() {
        val oauth = OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
            override fun sessionToken() = "stale-session"
            override fun invalidateSession() {}
        })
        // Replies are taken in order, one per request the exchange makes, so the test expects
        // exactly two requests; a third would call removeFirst on an empty deque and throw.
        val replies = ArrayDeque(listOf(400 to "invalid_grant", 503 to "unavailable"))
        oauth.exchangeToken(Function<Request, Response> { request ->
            val (code, error) = replies.removeFirst()
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("x")
                .body("""{"error":"$error"}""".toResponseBody("application/json".toMediaType())).build()
        })
        // The status must carry the retry's 503 and its body, not the first reply's 400
        // invalid_grant.
        assertEquals(TmgOAuthStatus.Error(503, OAuthErrorResponse("unavailable")), oauth.oAuthStatus.blockingFirst())
    }
}
