package de.calrivex.vpaas

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.renmezo.calrivex.R
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A signed-in viewer opens Ana's broadcast from the LIVE tab's feed and shares it from the stream
 * page's overflow menu (the live config lists the share item): the system share sheet opens with
 * the streamer's share link that the app's live specifics build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BroadcastShareTest : LiveFeedScreens() {

    @Test
    fun theShareItemSharesTheStreamersLink() {
        live.setConfig(JsonParser.parseString("""{"viewersOverflowSort": ["share"]}""").asJsonObject)
        LaunchedApp.application.runStartupInitializers() // androidx.startup's, as on a device
        openTheFeed().tapTheBroadcastCard()
        val screen = LaunchedApp.startRequested(LiveStreamActivity::class.java).get()
        LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Ana" }

        val overflow = screen.findViewById<View>(R.id.overflowMenuBtn)
        assertTrue(LaunchedApp.settleUntil(20_000) { overflow.isShown })
        overflow.performClick()
        val share = screen.findViewById<View>(R.id.sns_live_broadcast_viewer_overflow).findViewById<View>(R.id.shareBtn)
        assertTrue(LaunchedApp.settleUntil(20_000) { share.isShown })
        share.performClick()
        LaunchedApp.settle()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "de.calrivex.liveapp://live/broadcast/?broadcasterId=u-9"),
            listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
    }
}
