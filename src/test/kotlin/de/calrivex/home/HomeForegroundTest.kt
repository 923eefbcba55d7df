package de.calrivex.home

import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.appstate.model.AppState
import de.calrivex.appstate.source.AppStatePublisher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The HOME tab of a signed-in user, from the launcher: when the app comes back to the foreground,
 * the app-started refresh job loads the home lanes again (the tabs' refreshes are throttled to one
 * in five minutes: this is the first of its app).
 *
 * Alone in its class: the process lifecycle (ProcessLifecycleOwner) is one per process, and a
 * Robolectric sandbox keeps it from one test of a class to the next, with the started activities
 * of the test before, so that a second test's app would never go to the background.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeForegroundTest {

    @Test
    fun backInTheForegroundTheNewShowsAreLoaded() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.open("Morning Show")
                api.putShow("s2", "Sunday Brunch")
                api.setComponents("live-home", "main", listOf("s2" to "Sunday Brunch", "s1" to "Morning Show").map { (id, title) -> api.showComponent(id, title) })
                // the launcher finished when it opened the session; then the session goes to the background
                home.launcher.pause().stop().destroy()
                home.session.pause().stop()
                assertTrue("the app did not go to the background", LaunchedApp.settleUntil { appState() == AppState.BACKGROUND })
                home.session.restart().start().resume()
                home.session.get().awaitText("Sunday Brunch")
            }
        }
    }

    private fun appState() = runBlocking { GlobalContext.get().get<AppStatePublisher>().observe().first() }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
