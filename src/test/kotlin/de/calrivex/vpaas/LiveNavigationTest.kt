package de.calrivex.vpaas

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.calrivex.application.LaunchedApp
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.levels.info.LevelsInfoActivity
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.services.AndroidServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The live library's screens navigate through the factory that the app registers with the
 * library: a broadcast opens in the app's live stream screen, the viewer levels in the library's
 * levels info screen.
 */
@RunWith(RobolectricTestRunner::class)
class LiveNavigationTest {

    @Test
    fun aLibraryScreenOpensABroadcastAndTheLevelsInfoThroughTheApp() {
        val launcher = LaunchedApp.launch().get() as FragmentActivity
        val screen = Fragment()
        launcher.supportFragmentManager.beginTransaction().add(screen, "library screen").commitNow()
        val navigation = AndroidServiceLocator.requireFrom(launcher)
            .get(NavigationController.LiveFeedControllerFactory::class.java).create(screen)
        val started = shadowOf(LaunchedApp.application)
        while (started.nextStartedActivity != null) Unit

        navigation.openBroadcast("b7", "feed")
        val stream = started.nextStartedActivity
        assertEquals(LiveStreamActivity::class.java.name, stream.component?.className)
        assertEquals("b7", stream.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID))

        navigation.showViewerInfo()
        assertEquals(LevelsInfoActivity::class.java.name, started.nextStartedActivity.component?.className)
    }
}
