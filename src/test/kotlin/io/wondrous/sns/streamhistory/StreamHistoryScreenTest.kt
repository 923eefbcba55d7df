package io.wondrous.sns.streamhistory

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.calrivex.vpaas.VPaasNavigationController
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.TmgStreamHistoryRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.proxy
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.streamer.standInTmgApi
import io.wondrous.sns.streamhistory.viewers.StreamViewersFragment
import io.wondrous.sns.ui.MiniProfileDialogFragment
import io.wondrous.sns.util.DefaultMiniProfileManager
import io.wondrous.sns.util.MiniProfileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The streamer's stream history, from the stand-in gateway: a past stream with its numbers, and a
 * tap on its viewers lists who watched, one on its new fans who became the streamer's fan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamHistoryScreenTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own started and seeded
     * server.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
        addUser("u3", "session-3", "Cleo")
        // The row shows the broadcast's own viewer figure, 27, not the count of the two viewers
        // added below.
        addBroadcast("u1", "b1", 1_700_000_000, 1_700_003_600, viewers = 27)
        addViewer("b1", "u2")
        addViewer("b1", "u3")
        addNewFan("b1", "u3")
    }

    /**
     * Stops the server after each test.
     */
    @After
    fun tearDown() = server.close()

    @Test
    fun theStreamerSeesAPastStreamAndWhoWatchedIt() {
        val activity = openTheHistory()
        val list = activity.findViewById<RecyclerView>(R.id.sns_stream_history_recycler_view)
        list.getChildAt(0).findViewById<View>(R.id.sns_stream_history_viewers_container).performClick()
        // settleUntil returns false if the condition never holds, which fails the assertTrue.
        assertTrue(settleUntil { viewers(activity)?.view != null })
        val users = viewers(activity)!!.requireView().findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view)
        // Names appear in the order the viewers were added: Ben (u2), then Cleo (u3).
        assertTrue(settleUntil { (0 until users.childCount).map { users.getChildAt(it).text(R.id.sns_user_name) } == listOf("Ben", "Cleo") })
    }

    @Test
    fun theStreamerSeesWhoBecameAFanDuringAPastStream() {
        val activity = openTheHistory()
        val list = activity.findViewById<RecyclerView>(R.id.sns_stream_history_recycler_view)
        // One addNewFan entry shows as "1".
        assertEquals("1", list.getChildAt(0).text(R.id.sns_stream_history_new_fans))
        list.getChildAt(0).findViewById<View>(R.id.sns_stream_history_new_fans_container).performClick()
        // The new fans list sits in a child fragment manager of one of the activity's fragments,
        // so each is searched by tag. The result is null until the list exists.
        fun fans() = activity.supportFragmentManager.fragments
            .firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag("StreamNewFansFragment") }?.view
        assertTrue(settleUntil { fans() != null })
        val users = fans()!!.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view)
        // mapNotNull skips any child without a name view.
        fun names() = (0 until users.childCount).mapNotNull { users.getChildAt(it).text(R.id.sns_user_name) }
        // The current names form the failure message.
        assertTrue(names().toString(), settleUntil { names() == listOf("Cleo") })
    }

    @Test
    fun aNewFanShowsItsLocationLineAndOpensNoProfileWhileProfileClicksAreOff() {
        // The nested config switches on location labels for stream history.
        val activity = openTheHistory("""{"live": {"streamHistory": {"showLocationLabels": true}}}""")
        val list = activity.findViewById<RecyclerView>(R.id.sns_stream_history_recycler_view)
        list.getChildAt(0).findViewById<View>(R.id.sns_stream_history_new_fans_container).performClick()
        fun fans() = activity.supportFragmentManager.fragments
            .firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag("StreamNewFansFragment") }?.view
        // Waits until the list holds exactly its one fan.
        assertTrue(settleUntil { fans()?.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view)?.childCount == 1 })
        val fan = fans()!!.findViewById<RecyclerView>(R.id.sns_stream_user_recycler_view).getChildAt(0)
        assertEquals(View.VISIBLE, fan.findViewById<View>(R.id.sns_user_location).visibility)
        fan.performClick()
        // The tap is given a fixed settle, after which no mini profile dialog may have been added.
        LaunchedApp.settle(300)
        assertNull(activity.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG))
    }

    private fun openTheHistory(config: String = "{}"): StreamHistoryActivity {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // Signed in as session-1, which is u1, the broadcaster.
        val api = standInTmgApi(server, "session-1")
        // The profile, video and follow repositories are null-returning proxies.
        app.registerStreamerToolsServices(config,
            StreamHistoryRepository::class.java to TmgStreamHistoryRepository(api.streamHistoryApi(), TmgConverter(SnsClock(), api.gson())),
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")),
            Context::class.java to app, SnsClock::class.java to SnsClock(),
            MiniProfileManager::class.java to DefaultMiniProfileManager,
            NavigationController.LiveFeedControllerFactory::class.java to VPaasNavigationController.Factory,
            SnsFeatures::class.java to SnsFeatures.defaultFeatures.value,
            ProfileRepository::class.java to proxy(ProfileRepository::class.java),
            VideoRepository::class.java to proxy(VideoRepository::class.java),
            FollowRepository::class.java to proxy(FollowRepository::class.java))

        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(StreamHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.sns_stream_history_recycler_view)
        // Waiting for "27" in the one row confirms the history came back from the server before
        // any test starts tapping.
        assertTrue(settleUntil { list.childCount == 1 && list.getChildAt(0).text(R.id.sns_stream_history_viewers) == "27" })
        return activity
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Like the new fans lookup, but cast to StreamViewersFragment so that its view can be read.
     */
    private fun viewers(activity: StreamHistoryActivity) = activity.supportFragmentManager.fragments
        .firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag("StreamViewersFragment") as StreamViewersFragment? }
}
