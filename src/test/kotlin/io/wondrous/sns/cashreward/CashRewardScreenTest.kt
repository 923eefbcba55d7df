package io.wondrous.sns.cashreward

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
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

/** Cashing out diamonds: the screen opens the cash-out page that the live config names in its web view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class CashRewardScreenTest {

    @Test
    fun cashOutPageFromTheConfigIsLoaded() {
        val page = "http://127.0.0.1:1/cash-out"
        ApplicationProvider.getApplicationContext<StartupTestApp>()
            .registerStreamerToolsServices("""{"live": {"cashRewards": {"url": "$page"}}}""")

        val activity = Robolectric.buildActivity(CashRewardActivity::class.java).setup().get()

        assertTrue(settleUntil { activity.findViewById<WebView>(R.id.sns_webview) != null })
        assertEquals(page, shadowOf(activity.findViewById<WebView>(R.id.sns_webview)).lastLoadedUrl)
    }
}
