/*
 * Checks that the app's own start-up country detection asks the geo check server and that the
 * environment configuration follows the detected country. The companion starts a
 * GeoCheckStandInServer answering "at" once for the class, before the application exists, so the
 * test itself starts nothing and only reads results from Koin.
 */
package de.calrivex.countrydetection

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountryDetectionTest {

    @Test
    fun theCountryAndTheEnvironmentConfigurationComeFromTheGeoCheck() = runBlocking {
        val koin = GlobalContext.get()

        // The app started the detection: the geo check answered Austria.
        val country = withTimeout(20_000) {
            // first waits, up to 20 s, for the first value other than SWITZERLAND; SWITZERLAND
            // values before it are skipped, and any other value ends the wait and is checked
            // below.
            koin.get<QueryCountryLocation>()().first { it != CountryLocation.SWITZERLAND }
        }
        assertEquals(CountryLocation.AUSTRIA, country)
        // At least one lookup must have reached the server; more than one still passes.
        assertTrue(geoCheck.lookupCount >= 1)

        // The environment configuration takes the middleware key of the detected country.
        assertEquals("standin-middleware-at", koin.get<ConfigurationProvider>().language)
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        // Before the application is created: it starts the country detection.
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // pointTheAppHere returns the server, and it is kept so that stopStandIn can close it.
            geoCheck = GeoCheckStandInServer().apply { country = "at" }.pointTheAppHere()
        }

        /**
         * Closes the server once, after the class's test.
         */
        @AfterClass
        @JvmStatic
        fun stopStandIn() = geoCheck.close()
    }
}
