package io.wondrous.sns.broadcast.start

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.home.TestDevice
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * Going live from the LIVE tab: once the legal requirements are accepted, the live library's
 * prepare-to-start screen shows while the streamer's face effects are readied (their bundles at
 * the stand-in's files), and closes by itself once they are.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GoLiveTest {

    private val api = AppApiServer().pointTheAppHere()
    private val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
    private val bundles = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }

    @After
    fun stopStandIns() {
        api.close()
        bundles.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
    }

    @Test
    fun goLiveOpensThePrepareScreenUntilTheStreamerClosesIt() {
        val session = goLive()
        assertTrue(LaunchedApp.settleUntil { prepareScreen(session)?.view != null })
        assertTrue(prepareScreen(session)!!.requireDialog().isShowing)

        prepareScreen(session)!!.requireView().findViewById<android.view.View>(R.id.sns_close_btn).performClick()
        assertTrue(LaunchedApp.settleUntil { prepareScreen(session) == null })
    }

    @Test
    fun thePrepareScreenClosesOnceTheFaceTrackerIsHere() {
        bundles.addFile("ai_face_processor.bundle", byteArrayOf(1, 2, 3))
        val shown = mutableListOf<Fragment>()
        val session = goLive { it.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: android.view.View, state: android.os.Bundle?) {
                if (f is BroadcastPrepareStartFragment) shown += f
            }
        }, true) }
        assertTrue(LaunchedApp.settleUntil { shown.isNotEmpty() && prepareScreen(session) == null })
        assertEquals(1, bundles.fileDownloads("ai_face_processor.bundle"))
    }

    /** The LIVE tab of an adult who signed in before, with the face effects on; "Go live", then the legal requirements accepted. */
    private fun goLive(watch: (FragmentManager) -> Unit = {}): UserSessionActivity {
        api.setEnvelope("/livestreams/entrance", org.json.JSONObject().put("displayName", "Community live")
            .put("description", "Streams of the community").put("videoDescription", "How it works").put("videos", org.json.JSONArray()))
        listOf("de", "at", "ch").forEach { api.setLegalOverlay(it, "<html><body><p>Streaming rules</p></body></html>") }
        System.setProperty("calrivex.live.url", bundles.apiUrl)
        TestDevice.online()
        signedInBefore(mira)
        LaunchedApp.launch()
        SnsLive.from(LaunchedApp.application) // the live library as the app builds it, before its config is replaced
        val base = bundles.fileUrl("").trimEnd('/')
        LaunchedApp.application.registerStreamerToolsServices(
            """{"faceUnity": {"enabled": true, "bundles": {"baseURL": "$base"}}, "live": {"faceUnity": {"enabled": true}}}""")
        val session = Robolectric.buildActivity(UserSessionActivity::class.java).setup().get()
        watch(session.supportFragmentManager)
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
        LaunchedApp.settle()
        session.awaitText("Go live")
        session.click("Go live")
        session.awaitText("Before you go live")
        session.awaitText("Accept")
        session.click("Accept")
        return session
    }

    private fun prepareScreen(session: UserSessionActivity): BroadcastPrepareStartFragment? {
        fun find(manager: FragmentManager): Fragment? = manager.fragments.firstNotNullOfOrNull {
            it as? BroadcastPrepareStartFragment ?: find(it.childFragmentManager)
        }
        return find(session.supportFragmentManager) as BroadcastPrepareStartFragment?
    }
}
