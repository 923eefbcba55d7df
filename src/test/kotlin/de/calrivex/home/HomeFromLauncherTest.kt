/*
 * Starts the app cold from its launcher with a user already signed in and expects the home to list
 * the API's show. It sets up, in order, the app API server, the Mira SSO server keyed by the
 * client id from ApiKeyRetriever, and a live library server that looks up users through the SSO
 * server's sessions. It then marks the device online, records an earlier sign-in, and launches.
 * The launcher asks for UserSessionActivity, and the test starts that activity itself. The geo
 * check answering "de" runs for the whole class.
 */
package de.calrivex.home

import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * From the launcher to the HOME tab of a signed-in user: the home screen lists the shows of the
 * API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeFromLauncherTest {

    @Test
    fun theHomeTabListsTheShowsOfTheApi() {
        val api = AppApiServer().pointTheAppHere()
        api.putShow("s1", "Morning Show")
        api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
        // The SSO server gets the same client id that the app reads from ApiKeyRetriever.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            // the live library's stream tags (its Parse server) name the shows' tags
            val live = SnsLiveStandInServer(mira::userOfSession).start().apply {
                addUser("u-7", "none", "Kim")
                addVideoTag("t1", "Gaming")
            }
            // The live server's URL goes in through this system property, which is set before the
            // launch.
            System.setProperty("calrivex.live.url", live.apiUrl)
            TestDevice.online()
            // Must come before launch so that the launcher starts out signed in.
            signedInBefore(mira)
            LaunchedApp.launch()
            // Waits until the launcher has asked to start another activity; startRequested then
            // builds the UserSessionActivity named in that request.
            LaunchedApp.awaitStartRequest()
            val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
            // Waits up to 20 s for the home lane that comes from the API server.
            session.awaitText("Morning Show", 20_000)
            live.close()
        }
        api.close()
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
