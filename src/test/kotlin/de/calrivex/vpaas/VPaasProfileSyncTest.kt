/*
 * Checks that a name and avatar stored for the user in Mira end up in the live server's profile
 * for "u-7". The country check, app API, Mira and live servers are created one after another and
 * closed in reverse order in the finally block, after the live URL property is cleared. Unlike the
 * stream tests, the app is launched through LaunchedApp.launch, and the test waits for the request
 * to start UserSessionActivity. It then polls the live profile until its firstName matches the
 * value stored in Mira.
 */
package de.calrivex.vpaas

import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The app's user (name and avatar, from the account settings) reaches the live library's profile
 * through the app's profile manager (VPaasProfileManagerImpl), as the app starts signed in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VPaasProfileSyncTest {

    @Test
    fun theAppsNameAndAvatarShowInTheLiveProfile() {
        val geoCheck = SignedInHome.pointTheCountryCheckHere()
        val api = AppApiServer().pointTheAppHere()
        val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        // The live user starts as "Kim", so a firstName of "Kimberly" can only come from the data
        // stored in Mira below.
        val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        try {
            System.setProperty("calrivex.live.url", live.apiUrl)
            TestDevice.online()
            LaunchedApp.application.runStartupInitializers()
            signedInBefore(mira)
            // The user data is stored after sign-in and before launch, so it is in place when the
            // app first reads the account.
            mira.storeUserData("u-7", "Kimberly", null, "https://img.example/kim.png")
            LaunchedApp.launch()
            LaunchedApp.awaitStartRequest()
            LaunchedApp.startRequested(UserSessionActivity::class.java)

            // The profile JSON is used as the failure message, so a failed wait prints what the
            // live server holds. This settleUntil call gets no time limit argument.
            assertTrue(live.profile("u-7").toString(), LaunchedApp.settleUntil { live.profile("u-7").get("firstName")?.asString == "Kimberly" })
            // The avatar reaches the live profile with "?format=image/jpeg" appended. It is
            // matched as a substring of the whole profile JSON, not as a named field.
            assertTrue(live.profile("u-7").toString(), "https://img.example/kim.png?format=image/jpeg" in live.profile("u-7").toString())
        } finally {
            System.clearProperty("calrivex.live.url")
            live.close()
            mira.close()
            api.close()
            geoCheck.close()
        }
    }
}
