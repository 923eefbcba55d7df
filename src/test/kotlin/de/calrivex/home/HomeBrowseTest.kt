package de.calrivex.home

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.renmezo.calrivex.R
import org.json.JSONObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * Browsing the HOME tab of a signed-in user (Kim), from the launcher: the home lanes are loaded
 * again when the list is pulled down and when the HOME tab is tapped again.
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
