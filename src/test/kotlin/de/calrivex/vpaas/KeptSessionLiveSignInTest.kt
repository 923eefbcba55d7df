/*
 * Launches the app from the launcher for a user already signed in with the SSO server. It checks
 * that the live library's profile repository reports that user's id, u-7. It also checks that the
 * live server's profile for u-7 changes its first name from the seeded "New member". The API, SSO
 * and live servers last for one test, while the country check server is started once before the
 * class's tests and closed after all of them.
 */
package de.calrivex.vpaas

import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.standin.SnsLiveStandInServer
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * A user kept signed in opens the app from the launcher: the session signs the live library in
 * with the app's session at start, and the library's profile takes the app user's name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class KeptSessionLiveSignInTest {

    @Test
    fun aKeptSessionSignsTheLiveLibraryInAtStart() {
        // Unlike the SSO and live servers, api is outside a use block and is closed only after
        // they finish.
        val api = AppApiServer().pointTheAppHere()
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "New member")
                System.setProperty("calrivex.live.url", live.apiUrl)
                TestDevice.online()
                signedInBefore(mira)
                LaunchedApp.launch()
                LaunchedApp.awaitStartRequest()
                val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()

                // The 20-second timeout makes blockingFirst throw when no user id arrives, instead
                // of blocking without end.
                val signedIn = SnsLive.from(session).repositories.profile().getUserId()
                    .timeout(20, TimeUnit.SECONDS).blockingFirst()
                assertEquals("u-7", signedIn)
                // settleUntil keeps polling the live server's stored profile until the first name
                // matches the app user's name.
                assertTrue(LaunchedApp.settleUntil { live.profile("u-7")["firstName"].asString == "Kim" })
            }
        }
        api.close()
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            geoCheck = SignedInHome.pointTheCountryCheckHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
