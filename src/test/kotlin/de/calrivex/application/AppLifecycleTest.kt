/*
 * Checks that the published app state follows the launched app's activity going to the background
 * and back.
 */
package de.calrivex.application

import de.calrivex.appstate.model.AppState
import de.calrivex.appstate.source.AppStatePublisher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLifecycleTest {

    @Test
    fun theAppStateFollowsTheAppGoingToTheBackgroundAndComingBack() {
        // Taken before the launch: the application, and with it the Koin container, exists
        // already.
        val appState = GlobalContext.get().get<AppStatePublisher>()
        fun current() = runBlocking { appState.observe().first() }

        val launcher = LaunchedApp.launch()
        LaunchedApp.settle(500)
        assertEquals(AppState.FOREGROUND, current())

        launcher.pause().stop()
        // The background state can arrive after the stop, so the main looper is run until it does.
        assertEquals(true, LaunchedApp.settleUntil(5_000) { current() == AppState.BACKGROUND })

        launcher.start().resume()
        assertEquals(true, LaunchedApp.settleUntil(5_000) { current() == AppState.FOREGROUND })
    }
}
