/*
 * Feeds TmgConfigRepository a remote config through a ConfigService and reads the live, contests
 * and next guest settings it derives. The economy config's assets base URL turns relative asset
 * paths into absolute ones. The web API is built signed out and the legacy host app config answers
 * null for every call, so values come only from the remote JSON or from defaults. One test gives a
 * full JSON and checks each converted value. The other fails the config stream and checks that
 * defaults are handed out in place of the error.
 */
package io.wondrous.sns.data

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.meetme.util.time.SnsClock
import com.selvetor.config.ConfigService
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.web.TmgWebApiOAuth
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.data.tmg.converter.TmgConverter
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
import java.io.IOException
import java.lang.reflect.Proxy

/** The live library's settings as the config repository hands them out from the remote config. */
@RunWith(RobolectricTestRunner::class)
class TmgConfigRepositoryTest {

    /**
     * apiBaseUrl is the prefix put before relative asset paths such as the heart icon's.
     */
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

    private val hostApp = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LegacyHostAppConfig::class.java)) { _, _, _ -> null }
        as LegacyHostAppConfig

    /**
     * Every repository built here shares the economy config, web API and host app config above,
     * and differs only in the config stream.
     */
    private fun repository(config: Observable<ConfigContainer>) = TmgConfigRepository(
        TmgConverter(SnsClock(), Gson()),
        object : ConfigService {
            override fun observeConfig() = config
        },
        hostApp, economy, webApi
    )

    @Test
    fun liveSettingsComeFromTheRemoteConfig() {
        // The heartbeat rate is given in seconds and the contests TTL as a bare number. The feed
        // tab list includes one unknown name.
        val json = """{"live": {"guestStreaming": {"enabled": true, "videoProfile": "720p"},
            "heartbeat": {"enabled": true, "rateInSeconds": 30},
            "heartIcon": {"sender": "hearts/me.webp"},
            "feed": {"tabs": ["forYou", "nope", "following"]},
            "cashRewards": {"url": "https://cash.example/page"}},
            "contests": {"enabled": true, "leaderboardTTL": 5000}}"""
        val repo = repository(Observable.just(JsonConfigContainer(JsonParser.parseString(json))))

        val live = repo.liveConfig.blockingFirst()
        assertTrue(live.getGuestStreamingConfig().isEnabled)
        assertEquals("720p", live.getGuestStreamingConfig().videoProfile)
        // 30 seconds times 1000 gives 30_000 milliseconds.
        assertEquals(30_000L, live.getHeartbeatConfig().rateInMillis)
        // The relative path hearts/me.webp is joined to apiBaseUrl.
        assertEquals("https://assets.example/hearts/me.webp", live.getSnsHeartIcon().sender)
        // The unknown tab name is dropped and the other two tabs keep their order.
        assertEquals(listOf(LiveFeedTab.FOR_YOU, LiveFeedTab.FOLLOWING), live.getFeedTabs())
        assertEquals("https://cash.example/page", live.cashRewardsUrl)

        val contests = repo.contestsConfig.blockingFirst()
        assertTrue(contests.enabled)
        // leaderboardTTL is passed on as 5_000 without conversion, unlike the heartbeat rate.
        assertEquals(5_000L, contests.contestsCacheTtl)
    }

    @Test
    fun unreadableRemoteConfigGivesTheDefaults() {
        // The config stream fails at once, so every setting below falls back to its default.
        val repo = repository(Observable.error(IOException("offline")))

        val live = repo.liveConfig.blockingFirst()
        assertFalse(live.isGuestStreamingEnabled())
        // The default heartbeat rate is 60_000 milliseconds.
        assertEquals(60_000L, live.getHeartbeatConfig().rateInMillis)
        assertEquals("mailto:feedback@mail.example", live.getVideoFeedConfig().feedbackConfig.liveFeedbackModuleDestination)
        assertEquals("", live.cashRewardsUrl)
        assertFalse(repo.contestsConfig.blockingFirst().enabled)
        assertFalse(repo.nextGuestConfig.blockingFirst().isNextGuestEnabled())
    }
}
