package de.calrivex.vpaas

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.meetme.broadcast.BroadcastService
import de.calrivex.application.LaunchedApp
import de.renmezo.calrivex.R
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.livepreview.LivePreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The for you tab in its preview mode ("forYou.mode" 0): the preview over the list joins the first
 * recommended broadcast as a viewer through the broadcast service, shows its streamer and video,
 * and a tap on the video opens the stream.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ForYouPreviewTest : LiveFeedScreens() {

    @Test
    fun theForYouPreviewPlaysTheFirstRecommendedBroadcastAndATapOpensIt() {
        // the host runs the broadcast service in the app's process; Ana streams b-9 as its uid 1
        val app = LaunchedApp.application
        val bind = Intent(app, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, BroadcastService::class.java), service.onBind(bind))
        RtcEngine.create(app, "YOUR_AGORA_APP_ID", object : IRtcEngineEventHandler() {}).apply {
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            enableVideo()
            joinChannel(null, "b-9", null, 1)
        }
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["forYou"]}, "forYou": {"mode": 0}}}""").asJsonObject)
        val session = openTheFeed()

        fun preview() = views(session.window.decorView).filterIsInstance<LivePreview>()
            .lastOrNull { it.visibility == View.VISIBLE && it.findViewById<View>(R.id.sns_live_preview_name) != null }
        assertTrue(LaunchedApp.settleUntil(20_000) { preview()?.findViewById<View>(R.id.sns_live_preview_video_container)?.visibility == View.VISIBLE })
        val preview = preview()!!
        assertEquals("Ana", preview.findViewById<TextView>(R.id.sns_live_preview_name).text.toString())

        while (shadowOf(app).nextStartedActivity != null) Unit // the requests made before (the launcher's)
        preview.surfaceView!!.performClick()
        val request = LaunchedApp.awaitStartRequest()
        assertEquals(LiveStreamActivity::class.java.name, request.component?.className)
        assertEquals("b-9", request.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID))
    }
}
