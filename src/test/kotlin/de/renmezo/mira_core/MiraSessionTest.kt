/*
 * Tests the MiraClient session lifecycle against a local SSO server built for each test: log in
 * with a hand-made ID token, read the stored session, renew an expired one and log out. MiraClient
 * is a process-wide object that holds the session. setUp configures it with setup before any call,
 * and tearDown destroys it before the server closes. Reading a session goes to local storage
 * first, and the server's counters show which calls reached the server.
 */
package de.renmezo.mira_core

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MiraSessionTest {

    private lateinit var server: MiraSsoStandInServer
    /**
     * Fetched on each access from Robolectric's application context.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = MiraSsoStandInServer(CLIENT_ID)
        // Each test gets a new server, so setup must point the client at this server's baseUrl.
        MiraClient.setup(context, server.baseUrl, CLIENT_ID)
    }

    @After
    fun tearDown() {
        // Reverses setUp: the client is destroyed before the server it talks to is closed.
        MiraClient.destroyClient()
        server.close()
    }

    @Test
    fun loginPersistsTheSessionAcrossClientsAndLogoutClearsIt() {
        // blockingGet waits for the asynchronous result so it can be asserted on directly.
        val login = MiraClient.login(idToken("u-1", "Kim", "kim@example.org", "1990-05-17"), "refresh").blockingGet()
        assertTrue(login is ValidLogin)
        assertTrue(MiraClient.isLoggedIn)

        // a new client (as after a restart) reads the stored session without asking the server
        MiraClient.setup(context, server.baseUrl, CLIENT_ID)
        // The fetch count taken here must be unchanged after readSession, which proves the session
        // came from storage and not from a user fetch.
        val fetches = server.userFetchCount
        val session = MiraClient.readSession().blockingGet() as ValidSession
        assertEquals("Kim", session.nickname)
        assertEquals("kim@example.org", session.email)
        assertEquals((login as ValidLogin).token, session.token)
        assertEquals(fetches, server.userFetchCount)

        assertEquals(1, server.signedInCount)
        MiraClient.logout()
        assertFalse(MiraClient.isLoggedIn)
        // the middleware revokes the token (the call runs in the background)
        val end = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for up to 20 seconds because revocation is asynchronous; the assertion
        // below reports a timeout.
        while (server.signedInCount > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(0, server.signedInCount)
        assertEquals(InvalidSession(loginRequired = true), MiraClient.readSession().blockingGet())
    }

    @Test
    fun expiredSessionIsRenewedWithTheStoredAuthToken() {
        // A negative lifetime makes the server issue a session that expired 60 seconds ago, so the
        // login leaves isLoggedIn false.
        server.sessionLifetimeSeconds = -60
        MiraClient.login(idToken("u-2", "Jo", "jo@example.org", null), null).blockingGet()
        assertFalse(MiraClient.isLoggedIn)

        // With a positive lifetime again, readSession can renew the session using the token stored
        // at login.
        server.sessionLifetimeSeconds = 3600
        val session = MiraClient.readSession().blockingGet()
        assertTrue(session is ValidSession)
        assertTrue(MiraClient.isLoggedIn)
    }

    @Test
    fun loginWithAnotherClientIdIsRefused() {
        // The server was built with CLIENT_ID, so a client configured with another id is refused.
        MiraClient.setup(context, server.baseUrl, "other-app")
        assertEquals(InvalidLogin, MiraClient.login(idToken("u-3", "Al", "al@example.org", null), null).blockingGet())
        assertEquals(InvalidSession(loginRequired = true), MiraClient.readSession().blockingGet())
    }

    private fun idToken(sub: String, nickname: String, email: String, birthdate: String?): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val birth = birthdate?.let { ""","birthdate":"$it"""" } ?: ""
        val claims = """{"sub":"$sub","nickname":"$nickname","email":"$email"$birth}"""
        return enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString(claims.toByteArray()) + ".sig"
    }

    private companion object {
        /**
         * Shared by the server and the client; matching ids are what let login succeed.
         */
        const val CLIENT_ID = "calrivex-app"
    }
}
