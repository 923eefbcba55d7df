package io.wondrous.sns

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.CalriVexApplication
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's broadcast-interaction receiver (declared in the manifest, injected from the live library
 * that the app builds) on what the broadcast service relays, for Kim signed in to the live stand-in:
 * it asks the live server (Parse) about the broadcast. Its own class: the Parse client is set up
 * once per process.
 */
@RunWith(RobolectricTestRunner::class)
class LiveNotificationReceiverTest {

    @Test
    fun theReceiverChecksTheFavoriteWhileStreamingAndAsksForTheViewOtherwise() {
        val app = ApplicationProvider.getApplicationContext<CalriVexApplication>()
        val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        val server = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        try {
            System.setProperty("calrivex.live.url", server.apiUrl)
            signedInBefore(mira)
            app.runStartupInitializers()
            // what BroadcastService relays to the app's receivers: message, channel and whether it streams
            fun relay(message: Int, broadcasting: Boolean) = app.sendBroadcast(Intent("com.meetme.broadcast.BroadcastVideoReceiver.ACTION_BROADCAST_INTERACTION")
                .setPackage(app.packageName).putExtra("com.meetme.broadcast.BroadcastVideoReceiver.MESSAGE", message)
                .putExtra("com.meetme.broadcast.BroadcastVideoReceiver.CHANNEL_NAME", "b1")
                .putExtra("com.meetme.broadcast.BroadcastVideoReceiver.IS_BROADCASTING", broadcasting))
            relay(1, true)
            relay(2, false)
            relay(3, false)

            assertTrue(LaunchedApp.settleUntil { server.parseCalls.size >= 2 })
            LaunchedApp.settle(300)
            assertEquals(setOf("sns-video:isBroadcastFavorite {\"broadcastId\":\"b1\"}",
                "sns-video:hasViewedBroadcast {\"broadcastId\":\"viewer_end\",\"userId\":\"b1\"}"), server.parseCalls.toSet())
            assertEquals(2, server.parseCalls.size)
        } finally {
            System.clearProperty("calrivex.live.url")
            server.close()
            mira.close()
        }
    }
}
