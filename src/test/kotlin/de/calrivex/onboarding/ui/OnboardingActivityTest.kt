/*
 * Launches the app from its launcher without a sign-in and checks the onboarding screen: the
 * welcome carousel, the forced update screen, the learn-more dialog with its store link for the
 * detected country, and the no-connection message when logging in offline. A class-wide geo-check
 * server reports "at" as the country. The update test loads a Koin module with a fake
 * AppUpdateManager before launching, so the app gets that instance. The offline test changes the
 * shadow connectivity before launching.
 */
package de.calrivex.onboarding.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OnboardingActivityTest {

    @Test
    fun launchShowsTheWelcomeCarousel() {
        // launch hands back a controller whose get gives the created launcher activity.
        val activity = LaunchedApp.launch().get()

        activity.awaitText("Get started")
        val texts = activity.visibleTexts()
        // The failure message lists every visible text.
        assertTrue(texts.toString(), "Welcome to the app" in texts)
        assertTrue(texts.toString(), "Watch live streams and talk to the streamers" in texts)
    }

    @Test
    fun aForcedUpdateShowsTheUpdateScreenAndStartsTheUpdate() {
        // FakeAppUpdateManager from Play Core's testing package reports this version code as
        // available.
        val updateService = FakeAppUpdateManager(LaunchedApp.application).apply {
            setUpdateAvailable(3_15_00_0000) // 3.15: a newer minor version than the app's 3.14
        }
        // Loaded before launch, so the update check made when the app starts gets the fake.
        loadKoinModules(module { single<AppUpdateManager> { updateService } })

        val activity = LaunchedApp.launch().get()
        activity.awaitText("Update")
        assertTrue("A new version of the app is available" in activity.visibleTexts())

        activity.click("Update")
        // isImmediateFlowVisible shows that the app started the immediate update flow, not the
        // flexible one.
        assertTrue(updateService.isImmediateFlowVisible)
    }

    @Test
    fun learnMoreOpensTheVideoAppDialogWithTheLinkForTheDetectedCountry() {
        val activity = LaunchedApp.launch().get()
        activity.awaitText("LEARN MORE")

        activity.click("LEARN MORE")
        activity.awaitText("Watch full episodes and your favourite shows in the Zappn app.")

        activity.awaitText("Play") // the sheet slides in
        activity.click("Play")
        // nextStartedActivity takes the intent that the app started from the application's shadow.
        val opened = shadowOf(LaunchedApp.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=at.zappn", opened.dataString)
    }

    @Test
    fun logInWhileOfflineShowsTheNoConnectionMessage() {
        val connectivity = LaunchedApp.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A NetworkCapabilities with no capabilities makes the active network appear to have no
        // internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())

        val activity = LaunchedApp.launch().get()
        activity.awaitText("Get started")
        activity.click("Get started")

        activity.awaitText("No internet connection")
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        // Before the application of the first test is created: it starts the country detection.
        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            // The learn-more test's link is the one expected for this country.
            geoCheck = GeoCheckStandInServer().apply { country = "at" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() = geoCheck.close()
    }
}
