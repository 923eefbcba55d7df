/*
 * Opens a signed-in home with one show, taps the header avatar's initial "K" and expects the
 * PROFILE tab with Kim's e-mail address. The test runs the app's startup initializers itself
 * before it opens the home. The companion sets up the country check once for the class.
 */
package de.calrivex.home

import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.renmezo.calrivex.R
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/** The home header's avatar (the signed-in Kim's initial), from the launcher, opens the PROFILE tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeAvatarTest {

    @Test
    fun theAvatarOpensTheProfileTab() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                // androidx.startup's provider runs the manifest's initializers as the app starts (the profile tab's recharge menu)
                LaunchedApp.application.runStartupInitializers()
                // open waits until "Morning Show" is on the screen and returns the session
                // activity.
                val session = home.open("Morning Show")
                // The initial has to be on screen before click can find it.
                session.awaitText("K")
                session.click("K")
                // Waits up to 20 s for the profile to show the signed-in user's address.
                session.awaitText("kim@example.org", 20_000)
                // Checks that the navigation went through the bottom bar's PROFILE item.
                assertEquals(R.id.nav_profile, session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
            }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
