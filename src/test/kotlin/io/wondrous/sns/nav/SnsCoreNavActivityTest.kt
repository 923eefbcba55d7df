/*
 * Starts the whole app through LaunchedApp and drains the activity starts the launch made. It then
 * builds the link Intent a browser would send and lets the package manager resolve it, so the test
 * checks the manifest's registration as well as the behaviour. The resolved class is created with
 * Robolectric and must finish at once. It must also request UserSessionActivity with a cleared
 * task, with the bottom navigation on the live item and the feed's text eventually shown.
 */
package io.wondrous.sns.nav

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.LiveFeedScreens
import de.renmezo.calrivex.R
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live library's feed link, opened from outside the app as Android resolves it, for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SnsCoreNavActivityTest : LiveFeedScreens() {

    @Test
    fun theLiveFeedLinkOpensTheSessionOnItsLiveTab() {
        val app = LaunchedApp.application
        // Startup initializers run before the launch, as they would at process start.
        app.runStartupInitializers()
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        // Pops every pending start request, so the queue afterwards holds only what the link's
        // activity starts.
        while (shadowOf(app).nextStartedActivity != null) Unit // the launcher's requests
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("de.calrivex.liveapp://calrivex/live/feed")).addCategory(Intent.CATEGORY_BROWSABLE)
        // The !! fails the test if no activity in the manifest accepts this browsable link.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(SnsCoreNavActivity::class.java.name, target)

        @Suppress("UNCHECKED_CAST")
        val nav = Robolectric.buildActivity(Class.forName(target) as Class<Activity>, link.setClassName(app, target)).create().get()

        assertTrue(nav.isFinishing)
        val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
        // A non-zero result of the bitwise and means FLAG_ACTIVITY_CLEAR_TASK is set on the
        // requested intent.
        assertTrue(session.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(R.id.nav_vpaas, session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        // Waits up to 20,000 ms for the feed's text to appear.
        session.awaitText("BROWSE ALL", 20_000)
    }
}
