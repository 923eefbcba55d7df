package io.wondrous.sns.nextdate

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.nextdate.contestant.NextDateContestantView
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.views.NextGameContestantView.ContentState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The next-date contestant box's rules, as a viewer sees it: the line's count shows only while
 * someone waits (and only where it is switched on), the timer reads minutes and seconds, and the
 * love meter's button is offered to viewers but not to the contestant in the box.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class NextDateContestantViewTest {

    /** The contestant box as a viewer's stream shows it. */
    private fun viewerContestantView(): NextDateContestantView {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val locator = app.registerStreamerToolsServices("{}")
        val view = NextDateContestantView(ContextThemeWrapper(app, R.style.Theme_AppCompat_Light))
        view.broadcaster = false
        view.initView(locator.getService(ConfigRepository::class.java)!!, locator.getService(ImageLoader::class.java)!!)
        return view
    }

    @Test
    fun theLineCountTimerAndLoveMeterFollowTheirRules() {
        val view = viewerContestantView()
        val inLine = view.findViewById<TextView>(R.id.sns_next_game_waiting_in_queue)

        view.setQueueCount(3)
        assertEquals(listOf(View.VISIBLE, "3 in line"), listOf(inLine.visibility, inLine.text.toString()))
        view.setQueueCount(0)
        assertEquals(View.GONE, inLine.visibility)
        view.showQueueCountEnabled = false
        view.setQueueCount(2)
        assertEquals(View.GONE, inLine.visibility)
        assertEquals("2:05", view.formatTimeText(125))

        view.currentUserInBox = false
        view.setContentState(ContentState.CONTENT_SHOWN)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sns_next_date_contestant_love_meter_button).visibility)
        view.currentUserInBox = true
        view.setContentState(ContentState.CONTENT_SHOWN)
        assertEquals(View.GONE, view.findViewById<View>(R.id.sns_next_date_contestant_love_meter_button).visibility)
    }

    @Test
    fun aCountdownDigitLeavesOnceItsAnimationEnds() {
        val view = viewerContestantView()
        val digits = view.boxAnimatedTimer

        digits.addTimer("3")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(0, 0), listOf(digits.childCount, digits.timers.size))
    }
}
