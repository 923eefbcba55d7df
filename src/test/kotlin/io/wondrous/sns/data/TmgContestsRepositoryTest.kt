/*
 * Exercises the contests part of DefaultTmgDataComponent against an SnsLiveStandInServer, and
 * TmgConverter's conversion of a single contest. The component is built on a DefaultTmgApi whose
 * requests carry u1's session, a TmgConfigComponent that reads the server's config with contests
 * enabled, and channel token managers. The first test fetches the contest list, adds a contest on
 * the server and checks that the list is unchanged. It then sends gifts to build scores and reads
 * the leaderboard one entry per page, passing each page's nextCursor to the next request. The
 * second test converts a hand-built TmgContest without touching the server.
 */
package io.wondrous.sns.data

import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.meetme.broadcast.data.tokens.AsyncChannelTokenManager
import com.meetme.broadcast.data.tokens.LazyChannelTokenProducer
import com.meetme.broadcast.data.tokens.LruChannelTokenManager
import com.selvetor.config.di.TmgConfigComponent
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.model.LeaderboardPage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.api.tmg.contests.model.TmgContest
import io.wondrous.sns.api.tmg.contests.model.TmgContestAward
import io.wondrous.sns.api.tmg.contests.model.TmgContestDetails
import io.wondrous.sns.api.tmg.contests.model.TmgContestStyling
import io.wondrous.sns.api.tmg.contests.model.TmgSweetSpot
import io.wondrous.sns.data.contests.PositionDisplay
import io.wondrous.sns.data.contests.SnsContestDiamondAward
import io.wondrous.sns.data.contests.SnsContestState
import io.wondrous.sns.data.contests.SnsFavoriteTheme
import io.wondrous.sns.data.contests.SnsUnknownAward
import com.google.gson.Gson
import com.meetme.util.time.SnsClock
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.tracker.NoopSnsTracker
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The contests of the data component against the stand-in gateway: the list is kept once fetched
 * (a contest added later shows only with a new contests config), a contest is served from that
 * list, and a contest's leaderboard pages on with the cursor of the page before.
 */
@RunWith(RobolectricTestRunner::class)
class TmgContestsRepositoryTest {

    /**
     * Captured once so that both contests share the same reference time.
     */
    private val now = System.currentTimeMillis()
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann", credits = 150)
        addUser("u2", "session-2", "Ben")
        addUser("u3", "session-3", "Cid")
        addGift("rose", "Rose", 50)
        // The contest started a minute before now and ends an hour after it, so it is running
        // throughout the test.
        addContest("spring", "Spring Cup", now - 60_000, now + 3_600_000)
        // Contests are enabled in the server's config, which the config component reads.
        setConfig(JsonParser.parseString("""{"contests": {"enabled": true}}""").asJsonObject)
    }

    /**
     * Requests from this component are made with u1's session, so gifts are paid from u1's
     * credits.
     */
    private val data = DefaultTmgApi(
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
            override fun sessionToken() = "session-1"
            override fun invalidateSession() {}
        })).build()
    ).let { api ->
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            TmgConfigComponent.builder().configApi(api.configApi()).tracker(NoopSnsTracker()).build(),
            AsyncChannelTokenManager(LruChannelTokenManager(), LazyChannelTokenProducer()))
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun contestsAreKeptOnceFetchedAndTheirLeaderboardPagesOn() {
        val contests = data.contests()
        assertEquals(listOf("Spring Cup"), contests.contests.blockingFirst().map { it.name })
        server.addContest("summer", "Summer Cup", now - 60_000, now + 3_600_000)
        // The list fetched above is kept, so the summer contest added on the server does not show.
        assertEquals(listOf("spring"), contests.contests.blockingFirst().map { it.id })
        assertEquals("Spring Cup", contests.getContest("spring").blockingFirst().name)

        // u1's 150 credits pay for exactly three 50-credit roses: one to u3 and two to u2. That
        // gives u2 a score of 100 and u3 a score of 50.
        listOf("u3", "u2", "u2").forEach { data.gifts().sendGift("b1", "rose", "", it).blockingGet() }
        // A null cursor asks for the first page, which here holds one entry: the highest score.
        val first = contests.joinContest(1, "spring", null).blockingFirst() as LeaderboardPage
        assertEquals(listOf("Ben" to 100L), first.items.map { it.userDetails.firstName to it.score })
        // The first page's cursor leads to the next entry. Because it is the last entry, its page
        // has no nextCursor.
        val second = contests.joinContest(1, "spring", first.nextCursor).blockingFirst() as LeaderboardPage
        assertEquals(listOf("Cid" to 50L), second.items.map { it.userDetails.firstName to it.score })
        assertNull(second.nextCursor)
    }

    @Test
    fun aContestsStateAwardsSweetSpotAndStylingAreConverted() {
        // The colors are hex strings, and the position display and favorite asset are given by
        // name.
        val style = TmgContestStyling(3, "https://contests.example/c", primaryColorHex = "#311B92", secondaryColorHex = "#7C4DFF",
            positionDisplay = "overlay", favoriteAsset = "dark")
        // The details hold two awards, a sweet spot whose flag is false with one place, and the
        // value 10 that the timer check below relies on.
        val details = TmgContestDetails(listOf(TmgContestAward("diamonds", 500), TmgContestAward("badge", 1)), TmgSweetSpot(false, listOf(TmgSweetSpot.Place(4))), 10)
        val contest = TmgConverter(SnsClock(), Gson()).convertContest(TmgContest("c", "Cup", startDateMs = 1, endDateMs = 2, style = style, details = details, state = "finalized"))

        assertEquals(SnsContestState.FINALIZED, contest.state)
        // The diamonds award keeps its 500 as a diamond award. The badge type becomes an unknown
        // award that keeps its value of 1.
        assertEquals(listOf(SnsContestDiamondAward(500), SnsUnknownAward(1)), contest.awards)
        // Because the sweet spot's flag is false, its place 4 is not carried over.
        assertEquals(emptyList<Int>(), contest.sweetSpotPositions)
        // The 10 in the details becomes 600_000 milliseconds, that is 10 times 60_000.
        assertEquals(600_000L, contest.timeLeftToShowTimerMs)
        assertEquals(PositionDisplay.OVERLAY to SnsFavoriteTheme.DARK, contest.style.positionDisplay to contest.style.favoriteTheme)
        // The six-digit hex color gains a fully opaque alpha, giving 0xFF311B92.
        assertEquals(0xFF311B92.toInt(), contest.style.primaryColor)
    }
}
