package io.wondrous.sns.nav

import android.app.Activity
import android.content.Intent
import android.net.Uri
import de.calrivex.application.LaunchedApp
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live library's feed link, opened from outside the app as Android resolves it. */
@RunWith(RobolectricTestRunner::class)
class SnsCoreNavActivityTest {

    @Test
    fun theLiveFeedLinkOpensTheSessionInANewTask() {
        val app = LaunchedApp.application
        app.runStartupInitializers()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("de.calrivex.liveapp://calrivex/live/feed")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(SnsCoreNavActivity::class.java.name, target)

        @Suppress("UNCHECKED_CAST")
        val nav = Robolectric.buildActivity(Class.forName(target) as Class<Activity>, link.setClassName(app, target)).create().get()

        assertTrue(nav.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("de.calrivex.usersession.ui.UserSessionActivity", opened.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.flags)
    }
}
