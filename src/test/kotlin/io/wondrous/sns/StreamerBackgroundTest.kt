package io.wondrous.sns

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.meetme.broadcast.BroadcastService
import com.meetme.broadcast.sources.TextBitmapVideoSource
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.LiveFeedScreens
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import io.agora.rtc.internal.RtcEngineImpl
import io.wondrous.sns.broadcast.start.BroadcastStartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The streamer's broadcast goes on while the app is in the background: once live (from the LIVE
 * tab's go-live), the app leaving the foreground makes the streamer's engine send the paused frame
 * and keeps the broadcast service in the foreground with the ongoing notification, whose action ends
 * the stream; back in the foreground, the service leaves the foreground state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamerBackgroundTest : LiveFeedScreens() {

    @Test
    fun theLiveStreamersAppInTheBackgroundSendsThePausedFrameUnderTheOngoingNotification() {
        val app = LaunchedApp.application
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // the host runs the broadcast service in the app's process
        val bind = Intent(app, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, BroadcastService::class.java), service.onBind(bind))

        val launcher = LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        val session = LaunchedApp.startRequested(UserSessionActivity::class.java)
        session.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
        session.get().awaitText("Go live", 20_000)
        session.get().click("Go live")
        if (LaunchedApp.settleUntil(3_000) { "Accept" in session.get().visibleTexts() }) session.get().click("Accept")
        LaunchedApp.awaitStartRequest(20_000)
        val stream = LaunchedApp.startRequested(LiveStreamActivity::class.java)
        fun startPage() = stream.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<BroadcastStartFragment>().firstOrNull { it.view != null }
        assertTrue("no start page", LaunchedApp.settleUntil(20_000) { startPage() != null })
        startPage()!!.requireView().findViewById<View>(R.id.sns_broadcast_start_go_live).performClick()
        assertTrue("not live", LaunchedApp.settleUntil(20_000) { live.liveBroadcastsOf("u-7").size == 1 && startPage() == null })

        // the app leaves the foreground: all its activities stop
        listOf(stream, session, launcher).forEach { it.pause().stop() }
        val engine = service.streamer.engine as RtcEngineImpl
        assertTrue("no paused frame", LaunchedApp.settleUntil(20_000) { engine.videoSource is TextBitmapVideoSource })
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.sns_end_stream), notification.actions.single().title.toString())

        stream.start()
        assertTrue("still in the foreground state", LaunchedApp.settleUntil { shadowOf(service).isForegroundStopped })
    }
}
