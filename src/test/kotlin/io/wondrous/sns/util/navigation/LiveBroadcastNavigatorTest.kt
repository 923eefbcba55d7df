/*
 * Checks which intent LiveBroadcastNavigator starts from an activity. It checks opening a single
 * broadcast and opening one broadcast within a list. Each test reads the intent the activity
 * started through its Robolectric shadow and checks the target class and extras. JUnit builds a
 * new test instance for each test, so each test gets its own activity and navigator.
 */
package io.wondrous.sns.util.navigation

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastInListParams
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastParams
import io.wondrous.sns.data.model.AppDefinitionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tapping a stream in the live feed opens the app's live stream screen for that stream. */
@RunWith(RobolectricTestRunner::class)
class LiveBroadcastNavigatorTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val navigator = LiveBroadcastNavigator(
        VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))
    )

    @Test
    fun `a single stream opens the live stream screen with its broadcast id`() {
        // The broadcast id and source are both expected back as intent extras.
        navigator.openBroadcast(screen, ViewLiveBroadcastParams("b-42", source = "feed"))

        val started = shadowOf(screen).nextStartedActivity
        // Only the class name of the target component is compared.
        assertEquals("de.calrivex.vpaas.LiveStreamActivity", started.component?.className)
        assertEquals("b-42", started.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID))
        assertEquals("feed", started.getStringExtra("source"))
        // The default of false means a missing extra also passes, so a single broadcast may leave
        // the list-mode flag out or set it to false.
        assertFalse(started.getBooleanExtra(LiveBroadcastIntentBuilder.EXTRA_LIST_MODE, false))
    }

    @Test
    fun `a stream picked from a list opens the screen in list mode at its position`() {
        navigator.openBroadcast(screen, ViewLiveBroadcastInListParams(listOf("b-1", "b-2", "b-3"), 1))

        val started = shadowOf(screen).nextStartedActivity
        assertTrue(started.getBooleanExtra(LiveBroadcastIntentBuilder.EXTRA_LIST_MODE, false))
        // The ids list is passed through whole, in order.
        assertEquals(listOf("b-1", "b-2", "b-3"), started.getStringArrayListExtra("broadcast_ids"))
        // The default of -1 tells a missing extra apart from a real position of 0.
        assertEquals(1, started.getIntExtra("starting_position", -1))
    }
}
