package com.selvetor.safety

import android.content.Context
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.widget.DisableableViewPager
import de.renmezo.calrivex.R
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The safety pledge on the live library's graph over the remote config: shown while its flag is on
 * and its delay after the first start has passed, paged through with "I pledge", and not again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class SafetyPledgeTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    private fun interstitial(config: String): SafetyPledgeInterstitial {
        app.registerStreamerToolsServices(config,
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")),
            SnsFeatures::class.java to SnsFeatures.defaultFeatures.value, Context::class.java to app, SnsClock::class.java to SnsClock())
        val locator = AndroidServiceLocator.requireFrom(app)
        val component = locator.requireService(SnsComponent::class.java)
        // a new interstitial over this config (the graph keeps the first one it made)
        return SafetyPledgeInterstitial(SnsFeatures.defaultFeatures.value, locator.requireService(ConfigRepository::class.java),
            component.get(SafetyPledgeStartTimePreference::class.java), component.get(SafetyPledgeSeenPreference::class.java))
    }

    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < deadline)
        assertTrue(until())
    }

    @Test
    fun pledgeIsPagedThroughOnceAndThenNotShownAgain() {
        val interstitial = interstitial("""{"safety": {"pledge": {"enabled": true, "delayAfterRegSec": {"normal": 0}}}}""")
        assertTrue(interstitial.enabled.blockingFirst())

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SafetyPledgeFragment().show(activity.supportFragmentManager, "pledge")
        val fragment = { activity.supportFragmentManager.findFragmentByTag("pledge") as SafetyPledgeFragment? }
        settle { fragment()?.view?.findViewById<DisableableViewPager>(R.id.safety_pledge_view_pager)?.adapter?.count == 4 }
        val pager = fragment()!!.pager
        SafetyPledgeViewModel.pageOrder.forEachIndexed { index, page ->
            assertEquals(index, pager.currentItem)
            settle { (0 until pager.childCount).any { (pager.getChildAt(it) as SafetyPledgePageView).page == page } }
            val view = (0 until pager.childCount).map { pager.getChildAt(it) as SafetyPledgePageView }.first { it.page == page }
            view.findViewById<Button>(R.id.safety_pledge_page_next_button).performClick()
        }
        settle { fragment() == null }
        assertFalse(interstitial.enabled.blockingFirst())
    }

    @Test
    fun pledgeWaitsForItsFlagAndItsDelay() {
        assertFalse(interstitial("""{"safety": {"pledge": {"enabled": false, "delayAfterRegSec": {"normal": 0}}}}""").enabled.blockingFirst())
        // the delay counts from the first start: a day has not passed yet
        assertFalse(interstitial("""{"safety": {"pledge": {"enabled": true}}}""").enabled.blockingFirst())
    }
}
