/*
 * Opens CashRewardActivity on a StartupTestApp whose streamer tool services are registered from a
 * JSON live config, then checks the URL its web view loaded. The second test swaps in a
 * ConfigRepository proxy whose live config is a BehaviorSubject, so it can emit the same config
 * again while the screen is open.
 */
package io.wondrous.sns.cashreward

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settle
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import sns.cashreward.CashRewardFragment

/** Cashing out diamonds: the screen opens the cash-out page that the live config names in its web view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class CashRewardScreenTest {

    @Test
    fun cashOutPageFromTheConfigIsLoaded() {
        // Only the URL handed to the web view is compared, as recorded by Robolectric's shadow.
        val page = "http://127.0.0.1:1/cash-out"
        ApplicationProvider.getApplicationContext<StartupTestApp>()
            .registerStreamerToolsServices("""{"live": {"cashRewards": {"url": "$page"}}}""")

        val activity = Robolectric.buildActivity(CashRewardActivity::class.java).setup().get()

        // Waits until the web view exists, since it may be added after setup.
        assertTrue(settleUntil { activity.findViewById<WebView>(R.id.sns_webview) != null })
        assertEquals(page, shadowOf(activity.findViewById<WebView>(R.id.sns_webview)).lastLoadedUrl)
    }

    @Test
    fun aConfigReadAgainKeepsOneCashOutPage() {
        val locator = ApplicationProvider.getApplicationContext<StartupTestApp>()
            .registerStreamerToolsServices("""{"live": {"cashRewards": {"url": "http://127.0.0.1:1/cash-out"}}}""")
        val config = locator.get(ConfigRepository::class.java)
        // Seeded with the real repository's current config, so every subscriber gets it at once
        // and onNext can push it again.
        val liveConfig = BehaviorSubject.createDefault(config.liveConfig.blockingFirst())
        // Every method except getLiveConfig goes to the real repository. Reflection passes null
        // args for methods without parameters, hence orEmpty.
        locator.register(ConfigRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, args ->
            if (method.name == "getLiveConfig") liveConfig else method.invoke(config, *args.orEmpty())
        } as ConfigRepository)

        val activity = Robolectric.buildActivity(CashRewardActivity::class.java).setup().get()
        assertTrue(settleUntil { activity.findViewById<WebView>(R.id.sns_webview) != null })
        // the config comes again (e.g. refreshed) while the page is shown
        liveConfig.onNext(liveConfig.value!!)
        // Lets the screen react to the repeated config.
        settle()

        val screen = activity.supportFragmentManager.fragments.filterIsInstance<CashRewardFragment>().single()
        // A second emission of the same config must not add a second child fragment.
        assertEquals(1, screen.childFragmentManager.fragments.size)
    }
}
