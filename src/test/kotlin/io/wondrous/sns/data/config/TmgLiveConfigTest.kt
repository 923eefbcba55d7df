package io.wondrous.sns.data.config

import com.google.gson.JsonParser
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.web.TmgWebApiOAuth
import io.wondrous.sns.data.config.internal.TmgLiveConfig
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.OAuthWebUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live settings the library reads from the remote config, and their defaults. */
@RunWith(RobolectricTestRunner::class)
class TmgLiveConfigTest {

    private val economy = object : TmgEconomyConfig {
        override val apiBaseUrl = "https://assets.example/"
        override val apiKey = "k"
    }

    // Signed out: no access token, so the web API hands URLs back unchanged.
    private val webApi = TmgWebApiOAuth(OAuthWebUrl(OAuthInterceptor(OAuthConfigData("s", "http://127.0.0.1:1/"),
        object : OAuthExchangeSessionProvider {
            override fun sessionToken(): String? = null
            override fun invalidateSession() {}
        })))

    private fun live(json: String) = TmgLiveConfig(JsonConfigContainer(JsonParser.parseString(json)), economy, webApi)

    @Test
    fun readsRemoteValuesAndResolvesAssetPaths() {
        val config = live(
            """{"live": {"guestStreaming": {"enabled": true, "videoProfile": "720p"},
                "heartbeat": {"enabled": true, "rateInSeconds": 30},
                "heartIcon": {"sender": "hearts/me.webp"},
                "feed": {"tabs": ["forYou", "nope", "following"]},
                "cashRewards": {"url": "https://cash.example/page"}}}"""
        )
        assertTrue(config.getGuestStreamingConfig().isEnabled)
        assertEquals("720p", config.getGuestStreamingConfig().videoProfile)
        assertEquals(30_000L, config.getHeartbeatConfig().rateInMillis)
        assertEquals("https://assets.example/hearts/me.webp", config.getSnsHeartIcon().sender)
        assertEquals(listOf(LiveFeedTab.FOR_YOU, LiveFeedTab.FOLLOWING), config.getFeedTabs())
        assertEquals("https://cash.example/page", config.cashRewardsUrl)
    }

    @Test
    fun fallsBackToDefaultsWithoutRemoteConfig() {
        val config = TmgLiveConfig(economy, webApi)
        assertFalse(config.isGuestStreamingEnabled())
        assertEquals(60_000L, config.getHeartbeatConfig().rateInMillis)
        assertEquals("mailto:feedback@mail.example", config.getVideoFeedConfig().feedbackConfig.liveFeedbackModuleDestination)
        assertEquals("", config.cashRewardsUrl)
        assertEquals(null, config.getPaymentType())
    }
}
