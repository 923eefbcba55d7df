/*
 * Registers two GiftMenuTooltipExtension instances, each in its own lazily built plugin on the
 * started test app. A CompositeTooltipExtension over the same descriptor is then expected to merge
 * both plugins' requests and forward a dismiss to every one of them. Each OfferTooltips instance
 * exposes its own PublishSubject and records the ids it is asked to dismiss, so the test can push
 * requests and check dismisses per plugin.
 */
package sns.live.ext.tooltip

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import sns.live.economy.GiftMenuTooltipExtension
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginLazy

@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class CompositeTooltipExtensionTest {

    /**
     * A test-only extension: requests are whatever the test pushes, and dismiss only records the
     * id.
     */
    private class OfferTooltips : GiftMenuTooltipExtension() {
        val requests = PublishSubject.create<TooltipRequest>()
        val dismissed = mutableListOf<String>()
        override fun observeRequests() = requests
        override fun dismiss(id: String) {
            dismissed += id
        }
    }

    @Test
    fun theGiftMenuGetsTheTooltipsOfEveryPluginAndTellsThemAllOfADismiss() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // Startup initializers run before the plugins are registered, so the plugin registry
        // exists when registerPluginLazy is called.
        app.runStartupInitializers()
        val offers = OfferTooltips()
        val levels = OfferTooltips()
        // Each extension goes into a separate plugin, so the composite has to collect the
        // descriptor from two plugins.
        listOf(offers, levels).forEach { extension ->
            app.registerPluginLazy {
                SnsPluginBuilder().apply { registerExtension(GiftMenuTooltipExtension.Descriptor, extension) }.build()
            }
        }

        val composite = CompositeTooltipExtension(app, GiftMenuTooltipExtension.Descriptor)
        val shown = composite.observeRequests().test()
        offers.requests.onNext(TooltipRequest.TooltipShowRequest("offer", "50% more credits today", 3000))
        levels.requests.onNext(TooltipRequest.TooltipHideRequest("level"))
        // The dismiss names "offer", which only the first plugin showed; the assertions below
        // expect it to reach both plugins anyway.
        composite.dismiss("offer")

        // The expected order is the order in which the two subjects emitted.
        shown.assertValues(
            TooltipRequest.TooltipShowRequest("offer", "50% more credits today", 3000),
            TooltipRequest.TooltipHideRequest("level")
        )
        assertEquals(listOf("offer"), offers.dismissed)
        assertEquals(listOf("offer"), levels.dismissed)
    }
}
