/*
 * An end-to-end Robolectric test over the launched app. It binds the app's broadcast service in
 * process and gives the live server a face bundle file, a config and a cooldown for u-7. It then
 * goes from the session screen's LIVE tab through a refused start and an allowed one. The allowed
 * start's intent is built into a LiveStreamActivity by hand, with a fragment callback catching the
 * prepare dialog. Its go live button creates the broadcast that a separate Agora engine joins as
 * viewer, and its close button ends it. Each step waits with settleUntil on a condition, so the
 * steps follow the app's asynchronous flow.
 */
package io.wondrous.sns.broadcast.start

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.meetme.broadcast.BroadcastService
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.LiveFeedScreens
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.wondrous.sns.LiveBroadcastFragment
import io.wondrous.sns.broadcast.end.streamer.BroadcastEndStreamerFragment
import io.wondrous.sns.fragment.SnsModalDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Going live from the LIVE tab: "Go live" (legal requirements accepted) passes the start checks,
 * where a cooldown the live server reports refuses the start with its dialog; once the streamer
 * may stream, the stream screen opens in its broadcaster mode: the prepare dialog readies the face
 * effects (their bundle at the stand-in's files), then the start page creates the broadcast at the
 * live server and joins its channel as host, whom a viewer's engine sees; the streamer's close ends
 * the broadcast there, the host leaves, and the streamer's end screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GoLiveTest : LiveFeedScreens() {

    /**
     * Records the uids the viewer engine sees join and leave, as "joined 1" or "offline 1".
     */
    private class Viewer : IRtcEngineEventHandler() {
        val seen = mutableListOf<String>()
        override fun onUserJoined(uid: Int, elapsed: Int) { seen += "joined $uid" }
        override fun onUserOffline(uid: Int, reason: Int) { seen += "offline $uid" }
    }

    /**
     * Collects fragments depth first, each followed by the fragments of its child managers, so
     * dialogs and pages nested at any depth are found.
     */
    private fun all(fragments: FragmentManager): List<Fragment> = fragments.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun theStreamerGoesLiveFromTheLiveTabIsSeenByAViewerAndEndsTheBroadcast() {
        val app = LaunchedApp.application
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // the host runs the broadcast service in the app's process
        val bind = Intent(app, BroadcastService::class.java)
        val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
        // Binding this intent hands the app the in-process service's binder, so the broadcast runs
        // in the test's process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, BroadcastService::class.java), service.onBind(bind))
        // Three bytes under the face processor's name; the test later checks only that the file
        // was downloaded.
        live.addFile("ai_face_processor.bundle", byteArrayOf(1, 2, 3))
        // baseURL is the server's file root with its trailing slash trimmed, so the bundle is
        // fetched from this server.
        live.setConfig(JsonParser.parseString("""{"faceUnity": {"enabled": true, "bundles": {"baseURL": "${live.fileUrl("").trimEnd('/')}"}},
            "live": {"faceUnity": {"enabled": true}}}""").asJsonObject)
        // A cooldown of 3600 seconds makes the first start be refused; setting it to 0 later lifts
        // it.
        live.setStreamingCooldown("u-7", 3_600)

        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
        LaunchedApp.settle()
        fun goLive() {
            session.awaitText("Go live", 20_000)
            session.click("Go live")
            // The legal requirements dialog is accepted only if "Accept" shows up within three
            // seconds.
            if (LaunchedApp.settleUntil(3_000) { "Accept" in session.visibleTexts() }) session.click("Accept")
        }

        // refused: the cooldown's dialog, no stream screen
        goLive()
        fun cooldownDialog() = all(session.supportFragmentManager).filterIsInstance<SnsModalDialogFragment>().firstOrNull { it.dialog?.isShowing == true }
        assertTrue("no cooldown dialog", LaunchedApp.settleUntil(20_000) { cooldownDialog() != null })
        // Waits one second to make sure no activity start follows the refusal.
        assertFalse("a refused start opened a screen", LaunchedApp.settleUntil(1_000) { shadowOf(app).peekNextStartedActivity() != null })
        cooldownDialog()!!.dismiss()

        live.setStreamingCooldown("u-7", 0)
        goLive()
        val request = LaunchedApp.awaitStartRequest(20_000)
        assertEquals(LiveStreamActivity::class.java.name, request.component?.className)
        // Consumes the started activity from the shadow's queue, since the test builds the
        // activity itself from the same request.
        shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(LiveStreamActivity::class.java, request)
        val prepared = mutableListOf<Fragment>()
        // Registered recursively before setup, so the prepare fragment is recorded even if it is
        // gone by the time the test looks.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                if (f is BroadcastPrepareStartFragment) prepared += f
            }
        }, true)
        val screen = controller.setup().get()
        fun startPage() = all(screen.supportFragmentManager).filterIsInstance<BroadcastStartFragment>().firstOrNull { it.view != null }
        // Passes only once the prepare fragment has appeared and left and a start page with a view
        // exists.
        assertTrue("no start page after the prepare dialog", LaunchedApp.settleUntil(20_000) {
            prepared.isNotEmpty() && all(screen.supportFragmentManager).none { it is BroadcastPrepareStartFragment } && startPage() != null
        })
        assertTrue(live.fileDownloads("ai_face_processor.bundle") > 0)

        startPage()!!.requireView().findViewById<View>(R.id.sns_broadcast_start_go_live).performClick()
        // The stream fragment is looked up by its tag right after the click.
        val stream = screen.supportFragmentManager.findFragmentByTag(LiveBroadcastFragment.TAG) as LiveBroadcastFragment
        assertTrue("not live", LaunchedApp.settleUntil(20_000) {
            // Live means exactly one broadcast of u-7 on the server, no start page, and the
            // fragment in broadcaster mode.
            live.liveBroadcastsOf("u-7").size == 1 && startPage() == null && stream.getBroadcastCallbackHolder().isBroadcasterMode()
        })
        val broadcastId = live.liveBroadcastsOf("u-7").single()
        assertEquals(broadcastId, stream.getBroadcastCallbackHolder().broadcast.objectId)
        val viewer = Viewer()
        // A second engine joins the channel named by the broadcast id, with uid 0; the host must
        // show up to it as uid 1.
        RtcEngine.create(app, "YOUR_AGORA_APP_ID", viewer).joinChannel(null, broadcastId, null, 0)
        assertTrue("host not seen: ${viewer.seen}", LaunchedApp.settleUntil { "joined 1" in viewer.seen })

        screen.findViewById<View>(R.id.sns_live_broadcast_close).performClick()
        // Ending needs all three: no live broadcast of u-7, the host uid 1 offline for the viewer,
        // and the streamer's end fragment with a view.
        assertTrue("not ended: ${viewer.seen}", LaunchedApp.settleUntil(20_000) {
            live.liveBroadcastsOf("u-7").isEmpty() && "offline 1" in viewer.seen &&
                screen.supportFragmentManager.findFragmentByTag(BroadcastEndStreamerFragment.TAG)?.view != null
        })
    }
}
