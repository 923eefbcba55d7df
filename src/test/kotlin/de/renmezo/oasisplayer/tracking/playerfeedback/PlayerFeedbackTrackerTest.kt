/*
 * Checks PlayerFeedbackTracker against a local feedback endpoint: trackEvent takes an event name
 * and a JSON payload, and each sent event arrives as flat fields that are read back with
 * takeFeedbackEvent. The default locale is set per test and restored afterwards.
 */
package de.renmezo.oasisplayer.tracking.playerfeedback

import androidx.test.core.app.ApplicationProvider
import de.renmezo.oasisplayer.standin.PlayerServicesStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/**
 * Player feedback: the tracked events reach the feedback endpoint with their fields as plain query
 * values; other events are not sent.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerFeedbackTrackerTest {
    private val endpoint = PlayerServicesStandIn()
    /**
     * Captured when the test instance is built, so tearDown can restore it.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun tearDown() {
        endpoint.close()
        Locale.setDefault(defaultLocale)
    }

    @Test
    fun sendsTrackedEventsWithTheirFields() {
        Locale.setDefault(Locale.US)
        val tracker = PlayerFeedbackTracker(ApplicationProvider.getApplicationContext(), endpoint.feedbackUrl, "calrivex")

        // Pause is not among the sent events; the first event taken below is Content Begin.
        tracker.trackEvent("Pause", """{"runtime":{"lifecycleId":"lc-0"}}""")
        tracker.trackEvent(
            "Content Begin",
            """{"runtime":{"lifecycleId":"lc-1","position":12.5,"isInFullscreen":true},"content":{"id":"video-7","contentType":"vod"}}"""
        )

        val event = endpoint.takeFeedbackEvent()!!
        assertEquals("Content Begin", event["eventName"])
        assertEquals("calrivex", event["clientName"])
        assertEquals("oasis-android", event["technologyType"])
        assertEquals("lc-1", event["lifecycleId"])
        // The position 12.5 arrives with two decimals.
        assertEquals("12.50", event["position"])
        assertEquals("true", event["isInFullscreen"])
        // Nested fields arrive flattened: content.id as contentId and runtime.lifecycleId as
        // lifecycleId.
        assertEquals("video-7", event["contentId"])
        assertEquals("vod", event["contentType"])
        // Nothing else is waiting, so Pause was never sent.
        assertNull(endpoint.takeFeedbackEvent(1))
    }

    @Test
    fun sendsThePositionWithADecimalPointWhateverTheDeviceLocale() {
        // German formatting would write a decimal comma, yet the sent value must still use a
        // point.
        Locale.setDefault(Locale.GERMANY)
        val tracker = PlayerFeedbackTracker(ApplicationProvider.getApplicationContext(), endpoint.feedbackUrl, "calrivex")

        tracker.trackEvent("Content Begin", """{"runtime":{"lifecycleId":"lc-1","position":12.5}}""")

        assertEquals("12.50", endpoint.takeFeedbackEvent()!!["position"])
    }
}
