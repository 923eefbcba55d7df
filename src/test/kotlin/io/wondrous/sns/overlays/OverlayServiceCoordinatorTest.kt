package io.wondrous.sns.overlays

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.calrivex.application.LaunchedApp
import de.calrivex.vpaas.LiveFeedScreens
import de.calrivex.vpaas.LiveStreamActivity
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's own overlay services from the launcher: the payment offers' modal overlay, registered
 * with the app's coordinator (made by its locator initializer) by `PaymentOfferInitializer`, comes
 * to the stream page that a signed-in user opens from the LIVE tab's feed, as it marks the watched
 * broadcast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppOverlayServicesTest : LiveFeedScreens() {

    @Test
    fun theCoordinatorsOfferOverlayAttachesToTheStreamPage() {
        LaunchedApp.application.runStartupInitializers() // androidx.startup's, as on a device
        openTheFeed().tapTheBroadcastCard()
        val stream = LaunchedApp.startRequested(LiveStreamActivity::class.java).get()
        assertTrue(LaunchedApp.settleUntil(20_000) { stream.supportFragmentManager.findFragmentByTag("payment-offer-modal-trigger-fragment") != null })
    }
}

/**
 * The rules that the app's services don't reach from the launcher: an activity that matches as a
 * whole, and the overlay leaving with its activity or its fragment.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class OverlayServiceCoordinatorTest {

    class ShownFragment : Fragment()

    private class RecordingService(private val config: OverlayConfig) : OverlayService {
        val attachedTo = mutableListOf<FragmentActivity>()
        override fun getConfig() = config
        override fun attachOverlay(activity: FragmentActivity) { attachedTo += activity }
        override fun detachOverlay(activity: FragmentActivity) { attachedTo -= activity }
    }

    /**
     * Starts the app up, then registers the service the way the library's initializers do: once
     * the coordinator is in the locator.
     */
    private fun register(service: OverlayService) {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        app.runStartupInitializers()
        AndroidServiceLocator.requireFrom(app).whenRegistered(OverlayServiceCoordinator::class.java) {
            it.get().application.registerActivityLifecycleCallbacks(OverlayServiceActivityCallbacks(service))
        }
    }

    @Test
    fun `overlay attaches to each matching activity and leaves with it`() {
        val service = RecordingService(object : OverlayConfig {
            override fun matchesActivity(activity: FragmentActivity) = true
        })
        register(service)
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertEquals(listOf(first.get(), second.get()), service.attachedTo)

        first.destroy()
        assertEquals(listOf(second.get()), service.attachedTo)
    }

    @Test
    fun `overlay follows a matching fragment in an activity that does not match`() {
        val service = RecordingService(object : OverlayConfig {
            override fun matchesFragment(fragment: Fragment) = fragment is ShownFragment
            override fun matchesActivity(activity: FragmentActivity) = false
        })
        register(service)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertEquals(emptyList<FragmentActivity>(), service.attachedTo)

        val fragment = ShownFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "shown").commitNow()
        assertEquals(listOf(activity), service.attachedTo)

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(emptyList<FragmentActivity>(), service.attachedTo)
    }
}
