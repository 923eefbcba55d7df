/*
 * Drives an OasisControlsView bound to a real OasisPlayer in a Robolectric activity. The first
 * test checks which views it shows and which events are tracked when media fails; the second
 * checks its visibility callbacks after a touch. In the first test the player's tracking goes to
 * the feedback endpoint that `servers` exposes, so tracked events can be read back, and `scope`
 * runs the player's coroutines. Both are torn down after each test, and runUntil steps the main
 * looper and real time together until a view condition holds.
 */
package de.renmezo.oasisplayer.oasisui.controls

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.renmezo.calrivex.R
import de.renmezo.oasisplayer.config.model.Configuration
import de.renmezo.oasisplayer.config.model.Tracking
import de.renmezo.oasisplayer.oasisui.error.ErrorView
import de.renmezo.oasisplayer.oasisui.loading.LoadingView
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.OasisEnvironment
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.player_api.VideoMimeType
import de.renmezo.oasisplayer.player_api.VideoSource
import de.renmezo.oasisplayer.player_api.environemnt.OasisCoreClientDefaultProvider
import de.renmezo.oasisplayer.standin.PlayerServicesStandIn
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.time.Duration

/**
 * The player's controls while its media loads and when the media can't be read: the loading view,
 * then the error view with the error's type, as the core reports them.
 */
@RunWith(RobolectricTestRunner::class)
class OasisControlsViewTest {
    /**
     * Serves the feedback URL that the tracking configuration points to, and hands back each event
     * it receives; it is closed in tearDown.
     */
    private val servers = PlayerServicesStandIn()
    private val scope = MainScope()

    @After
    fun tearDown() {
        // Cancels the player's coroutines first, then closes the endpoint.
        scope.cancel()
        servers.close()
    }

    private inline fun <reified T : View> View.find(): T? = find(T::class.java)

    /**
     * A depth-first search: it returns this view if it is of the type, otherwise the first match
     * among its children in child order, searched recursively, and null when nothing under this
     * view matches.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /**
     * Each of up to 3000 rounds checks the condition, advances the main looper by 10 ms of its
     * clock and sleeps 3 ms of real time, so both posted main-thread work and work on other
     * threads can progress. After 3000 × 10 ms = 30 s of looper time it fails, naming what was
     * awaited.
     */
    private fun runUntil(what: String, condition: () -> Boolean) {
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(3)
        }
        throw AssertionError("$what not reached")
    }

    @Test
    fun showsTheLoadingViewThenTheErrorOfMediaThatCannotBeRead() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Marks the device as connected over Wi-Fi, so the player sees an active network.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val playerConfiguration = PlayerConfiguration("calrivex-test")
        // Tracking points at servers.feedbackUrl, so the player's feedback events reach the test.
        val configuration = Configuration(id = "calrivex-test", tracking = Tracking("calrivex", servers.feedbackUrl))
        val provider = OasisCoreClientDefaultProvider(activity, scope, playerConfiguration, 1, configurationProvider = { configuration })
        val player = OasisPlayer(OasisEnvironment(activity, scope, playerConfiguration, provider))
        val controls = OasisControlsView(activity)
        activity.setContentView(controls)
        // The loading view is expected once the player is bound, before any content is loaded.
        controls.oasisPlayer = player

        runUntil("loading view shown") { controls.find<LoadingView>() != null }

        // 4096 bytes, all of value 7, behind an .mp4 name; the test expects this file to end as a
        // playback error.
        val broken = File.createTempFile("broken", ".mp4").apply { writeBytes(ByteArray(4096) { 7 }) }
        player.loadContentResource(ContentResource(id = "broken-1", contentType = "vod", sources = listOf(VideoSource(broken.toURI().toString(), VideoMimeType.MP4))))

        // Waits for the title text, not just the ErrorView, because the view's presence alone does
        // not show that the error has been filled in.
        runUntil("error view shown") { controls.find<ErrorView>()?.findViewById<TextView>(R.id.errorTitle)?.text?.isNotEmpty() == true }
        assertEquals(
            activity.getString(R.string.error_type_title, "playback"),
            controls.find<ErrorView>()!!.findViewById<TextView>(R.id.errorTitle).text.toString()
        )
        // Takes events until takeFeedbackEvent returns null or ten have been taken, since
        // generateSequence ends at the first null.
        val tracked = generateSequence { servers.takeFeedbackEvent(2) }.take(10).toList()
        // Exactly one Error event must have been tracked, for content broken-1; on failure the
        // message lists every tracked event.
        assertEquals(tracked.toString(), listOf("broken-1"), tracked.filter { it["eventName"] == "Error" }.map { it["contentId"] })
        player.destroy()
    }

    @Test
    fun tellsAnAddedListenerWhenTheControlsAreShownOrHidden() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val controls = OasisControlsView(activity)
        val seen = mutableListOf<Boolean>()
        controls.addViewListener(object : OasisUiViewListener {
            override fun onUiChanged(isVisible: Boolean) { seen += isVisible }
        })
        activity.setContentView(controls)
        shadowOf(Looper.getMainLooper()).idle()

        // Sends one ACTION_DOWN at (1, 1) with no matching up. After the looper runs, the listener
        // must have been told "shown" and then "hidden", in that order.
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true, false), seen)
    }
}
