/*
 * Runs the config service against a local server that counts config reads, and checks the
 * service's retry rule on its own. The API is wired to the server's URLs with an OAuth interceptor
 * whose session token matches the one the server's user was added with, and the service comes from
 * its DI component over that API.
 */
package com.selvetor.config

import android.os.Bundle
import com.google.gson.JsonParser
import com.selvetor.config.di.TmgConfigComponent
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.tracker.NoopSnsTracker
import io.wondrous.sns.tracking.AnalyticsEvent
import java.io.IOException
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live config service: the gateway's config is read once and served from the cache; its retry rule. */
@RunWith(RobolectricTestRunner::class)
class TmgConfigServiceTest {

    /**
     * A field, so each test gets its own started server; tearDown closes it after each test.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        setConfig(JsonParser.parseString("""{"live": {"streamTagging": {"tags": ["Gaming"]}}}""").asJsonObject)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun configIsReadOnceAndThenServedFromTheCache() {
        val api = DefaultTmgApi(
            AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
            object : TmgApiConfig {
                override val baseUrl = server.realtimeUrl
                override val apiKey2 = server.apiUrl
            },
            object : TmgEconomyConfig {
                override val apiBaseUrl = server.apiUrl
                override val apiKey = server.apiUrl
            },
            OkHttpClient.Builder().addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                // The token returned here is the session the server's user was added with.
                override fun sessionToken() = "session-1"
                override fun invalidateSession() {}
            })).build()
        )
        val service = TmgConfigComponent.builder().configApi(api.configApi()).tracker(NoopSnsTracker()).build().configService()

        // Two reads of the first emitted config give the same tag list, while the server counts
        // only one config request: the second is served without the network.
        assertEquals(listOf("Gaming"), service.observeConfig().blockingFirst().getStringList("live.streamTagging.tags", emptyList()))
        assertEquals(listOf("Gaming"), service.observeConfig().blockingFirst().getStringList("live.streamTagging.tags", emptyList()))
        assertEquals(1, server.configReads)
    }

    @Test
    fun onlyNetworkFailuresAreRetriedAndAtMostThreeTimes() {
        val retries = mutableListOf<String>()
        val logger = object : SnsLogger {
            override fun logEvent(event: AnalyticsEvent) = Unit
            override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) { retries += "${event.eventName} ${params.getInt("attempt")}" }
            override fun logThrowable(t: Throwable) = Unit
        }
        // Attempts 1 to 3 with a network error give true, true, false, so a third attempt is not
        // followed by a fourth; the logger still receives one retry event per attempt, with its
        // attempt number.
        val results = (1..3).map { TmgConfigService.shouldRetry(logger, it, IOException("offline")) }

        assertEquals(listOf(true, true, false), results)
        // A non-network error is not retried and logs nothing, as the three-entry list below
        // shows.
        assertEquals(false, TmgConfigService.shouldRetry(logger, 1, IllegalStateException("bad config")))
        assertEquals(listOf("Config Retry 1", "Config Retry 2", "Config Retry 3"), retries)
    }
}
