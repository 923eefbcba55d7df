/*
 * Checks that OasisConfigurationFetcher turns configuration-host failures into
 * OasisConfigurationException with descriptive messages. The test points the fetcher's shared base
 * URL at a local host and publishes one configuration. It then fetches that configuration and an
 * id that was never published.
 */
package de.renmezo.oasisplayer.config

import android.util.Base64
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.standin.PlayerServicesStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The player's configuration comes from its configuration host, encrypted. Without the maker's
 * decryption the player refuses it as malformed; a configuration the host doesn't have is
 * reported as not fetched.
 */
@RunWith(RobolectricTestRunner::class)
class OasisConfigurationFetcherTest {
    private val host = PlayerServicesStandIn()

    /**
     * Closes the host after each test so none outlives it.
     */
    @After
    fun tearDown() = host.close()

    /**
     * Runs the suspending fetch on a blocking coroutine, fails the test if it succeeds and returns
     * the caught exception. fail is seen as returning Unit, so the throw is needed to type the try
     * branch.
     */
    private fun fetchError(configId: String): OasisConfigurationException = runBlocking {
        // baseConfigUrl is global state on the fetcher object, so it is set on every call to this
        // test's host.
        OasisConfigurationFetcher.baseConfigUrl = host.configBaseUrl
        try {
            OasisConfigurationFetcher.fetchConfig(PlayerConfiguration(configId))
            fail("configuration $configId was accepted")
            throw AssertionError()
        } catch (e: OasisConfigurationException) {
            e
        }
    }

    @Test
    fun refusesTheEncryptedConfigurationAndReportsAMissingOne() {
        // Publishes a 48-byte payload, Base64-encoded with NO_WRAP, under the id the first fetch
        // asks for.
        host.publishConfiguration("calrivex-android", Base64.encodeToString(ByteArray(48) { (it * 7).toByte() }, Base64.NO_WRAP))

        val malformed = fetchError("calrivex-android")
        assertEquals(OasisErrorType.PLAYER_CONFIG, malformed.type)
        assertTrue(malformed.message, malformed.message.startsWith("Malformed external configuration"))
        // The message carries the path requested from the host, /native/config/<id>.json.
        assertTrue(malformed.message, malformed.message.contains("/native/config/calrivex-android.json"))

        val missing = fetchError("unknown")
        assertTrue(missing.message, missing.message.startsWith("External config was not fetched."))
        // The host answers 404 for an id never published, and the message includes that code.
        assertTrue(missing.message, missing.message.contains("Response code: 404"))
    }
}
