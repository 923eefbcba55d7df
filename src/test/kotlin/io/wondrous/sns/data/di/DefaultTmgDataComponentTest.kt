package io.wondrous.sns.data.di

import androidx.test.core.app.ApplicationProvider
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The repositories of the data component as the live builder creates it, against the stand-in
 * gateway.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultTmgDataComponentTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Bob", credits = 100)
        addBroadcast("u1", "b1", start = 1_000, end = 2_000, viewers = 5)
        addBroadcast("u2", "b9", start = 2_500, end = 2_600, viewers = 1)
        addBroadcast("u1", "b2", start = 3_000, end = 4_000, viewers = 7)
    }

    private fun tmgApi(session: String) = DefaultTmgApi(
        AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
        object : TmgApiConfig {
            override val baseUrl = server.realtimeUrl
            override val apiKey2 = server.apiUrl
        },
        object : TmgEconomyConfig {
            override val apiBaseUrl = server.apiUrl
            override val apiKey = server.apiUrl
        },
        OkHttpClient.Builder()
            .addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                override fun sessionToken() = session
                override fun invalidateSession() {}
            }))
            .build()
    )

    private val data: DataComponent = DefaultTmgDataComponent(tmgApi("session-1"), ApplicationProvider.getApplicationContext())
        .let { DefaultSnsDataComponent(it.streamHistory(), it.goals(), it.scheduledShows()) }

    @After
    fun tearDown() = server.close()

    @Test
    fun broadcastsListPagesThroughTheUsersOwnBroadcastsNewestFirst() {
        val first = data.streamHistory().getHistoryPage(1, null).blockingGet()
        assertEquals(listOf("b2"), first.list.map { it.broadcastId })
        assertEquals(Date(3_000_000), first.list[0].startOfStream)
        assertEquals(7, first.list[0].viewersCount)

        val second = data.streamHistory().getHistoryPage(1, first.nextPage).blockingGet()
        assertEquals(listOf("b1"), second.list.map { it.broadcastId })
        assertNull(second.nextPage)
    }
}
