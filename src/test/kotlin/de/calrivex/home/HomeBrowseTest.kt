package de.calrivex.home

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.renmezo.calrivex.R
import org.json.JSONObject
import de.calrivex.appstate.model.AppState
import de.calrivex.appstate.source.AppStatePublisher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * Browsing the HOME tab of a signed-in user (Kim), from the launcher: the home lanes are loaded
 * again when the list is pulled down, when the HOME tab is tapped again and when the app comes back
 * to the foreground.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeBrowseTest {

    /** The shows of the ui builder's home screen, the newest first. */
    private val shows = mutableListOf<JSONObject>()

    private fun AppApiServer.publish(id: String, title: String) {
        putShow(id, title)
        shows.add(0, showComponent(id, title))
        setComponents("live-home", "main", shows.toList())
    }

    @Test
    fun aPullDownAndTheTabTappedAgainLoadTheNewShows() {
        AppApiServer().pointTheAppHere().use { api ->
            api.publish("s1", "Morning Show")
            SignedInHome(api).use { home ->
                val session = home.open("Morning Show")

                api.publish("s2", "Late Quiz")
                session.pullDown()
                session.awaitText("Late Quiz")

                api.publish("s3", "Night Talk")
                session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_home
                session.awaitText("Night Talk")
            }
        }
    }

    /** (The tabs' refreshes are throttled to one in five minutes: this is the first of its app.) */
    @Test
    fun backInTheForegroundTheNewShowsAreLoaded() {
        AppApiServer().pointTheAppHere().use { api ->
            api.publish("s1", "Morning Show")
            SignedInHome(api).use { home ->
                home.open("Morning Show")
                api.publish("s2", "Sunday Brunch")
                // the launcher finished when it opened the session; then the session goes to the background
                home.launcher.pause().stop().destroy()
                home.session.pause().stop()
                assertTrue("the app did not go to the background", LaunchedApp.settleUntil { appState() == AppState.BACKGROUND })
                home.session.restart().start().resume()
                home.session.get().awaitText("Sunday Brunch")
            }
        }
    }

    private fun appState() = runBlocking { GlobalContext.get().get<AppStatePublisher>().observe().first() }

    /** A finger drags the list down from its upper part, as a user pulls to refresh. */
    private fun Activity.pullDown() {
        val view = window.decorView
        val x = view.width / 2f
        var y = view.height * 0.3f
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(20) {
            y += view.height * 0.025f
            LaunchedApp.settle(20)
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        LaunchedApp.settle()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
