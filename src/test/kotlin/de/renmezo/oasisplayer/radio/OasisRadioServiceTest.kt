/*
 * Checks that OasisRadioService's inner tracker turns each trackEvent call into a broadcast
 * limited to the app's own package. A non-exported receiver for the tracking action records the
 * event-name extra. The main looper is idled so the broadcast is delivered before the assertions
 * run.
 */
package de.renmezo.oasisplayer.radio

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The radio service's tracker: each tracking event goes out as a broadcast to the app alone, and
 * the app's own receiver gets it.
 */
@RunWith(RobolectricTestRunner::class)
class OasisRadioServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun sendsTrackingEventsToTheAppAlone() {
        val received = mutableListOf<String?>()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.getStringExtra(OasisRadioController.TRACKING_INTENT_EVENT_NAME)
            }
        }, IntentFilter(OasisRadioController.TRACKING_INTENT_ACTION), Context.RECEIVER_NOT_EXPORTED)
        val service = Robolectric.buildService(OasisRadioService::class.java).create().get()

        // TrackerImpl is an inner class, so it is created from the service instance.
        service.TrackerImpl().trackEvent("play", "{\"id\":\"radio-1\"}")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("play"), received)
        // The broadcast intent carries the app's package, which restricts delivery to the app.
        assertEquals(context.packageName, shadowOf(context).broadcastIntents.last().`package`)
    }
}
