package de.calrivex.analytics

import com.google.gson.Gson
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor
import de.jalrovik.easytracking.EasyTracker
import de.renmezo.cmp.library.model.CMPVendor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsWrapperTest {

    @After
    fun tearDown() {
        EasyTracker.reset()
    }

    @Test
    fun screensAndEventsReachTheTrackersUntilConsentIsWithdrawn() {
        // The tracker as the app joins it: the application's own Koin container, which started
        // the analytics (EasyTracker set up with the app's configuration) when it was created.
        val analytics = GlobalContext.get().get<AnalyticsWrapper>()

        analytics.updateVendorConsents(listOf(vendor(granted = true)))
        analytics.logScreen(Screen.HOME, mapOf(EventProperties.LANE_NAME to "Top Shows"))
        analytics.logEvent(Event.NAVIGATION_CLICK, mapOf(EventProperties.NAVIGATION_LABEL to "Live"))
        analytics.updateVendorConsents(listOf(vendor(granted = false)))
        analytics.logEvent(Event.APP_OPEN)
        analytics.updateVendorConsents(listOf(vendor(granted = true)))
        analytics.logScreen(Screen.LIVE)

        val commands = awaitCommands { it.any { c -> "screenName=Live" in c } }
        val home = commands.single { "sendPageview" in it && "screenName=Home" in it }
        assertTrue(home, "laneName=Top Shows" in home)
        val click = commands.single { "sendEvent" in it && "Navigation Click" in it }
        assertTrue(click, "navigationLabel=Live" in click)
        assertEquals(emptyList<String>(), commands.filter { "App Open" in it })
    }

    private fun vendor(granted: Boolean) = Vendor(
        Gson().fromJson(
            """{"id":"ga1","name":"Google Analytics","type":"custom","consent":{"status":$granted}}""",
            CMPVendor::class.java
        )
    )

    private fun awaitCommands(done: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            val commands = ShadowLog.getLogsForTag("EasyTracker").map { it.msg }.filter { it.startsWith("EchoTracker") }
            if (done(commands) || System.currentTimeMillis() > end) return commands
            Thread.sleep(50)
        }
    }
}
