package com.selvetor.safety

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The safety pledge's decision on the live library's graph over the remote config: due only while
 * its flag is on and its delay after the first start has passed (shown over the stream screen:
 * SafetyPledgeOnStreamTest).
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

    @Test
    fun pledgeWaitsForItsFlagAndItsDelay() {
        assertFalse(interstitial("""{"safety": {"pledge": {"enabled": false, "delayAfterRegSec": {"normal": 0}}}}""").enabled.blockingFirst())
        // the delay counts from the first start: a day has not passed yet
        assertFalse(interstitial("""{"safety": {"pledge": {"enabled": true}}}""").enabled.blockingFirst())
    }
}
