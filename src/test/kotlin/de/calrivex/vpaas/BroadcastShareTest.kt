package de.calrivex.vpaas

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A viewer shares the broadcast from the overflow menu (the live config lists the share item): the
 * system share sheet opens with the streamer's share link that the app's live specifics build.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastShareTest {

    @Test
    fun theShareItemSharesTheStreamersLink() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                live.setConfig(JsonParser.parseString("""{"viewersOverflowSort": ["share"]}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                screen.broadcastCallback.onInputOverflowChanged(0, false, false)
                val share = screen.findViewById<View>(R.id.sns_live_broadcast_viewer_overflow).findViewById<View>(R.id.shareBtn)
                LaunchedApp.settleUntil(20_000) { share.isShown }
                share.performClick()
                LaunchedApp.settle()
                val chooser = shadowOf(screen).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                @Suppress("DEPRECATION")
                val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertEquals(listOf(Intent.ACTION_SEND, "de.calrivex.liveapp://live/broadcast/?broadcasterId=u-9"),
                    listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
