/*
 * Runs the polls data layer end to end against a local live gateway server. data(session) builds a
 * DefaultTmgApi whose HTTP client adds an OAuth interceptor for that session token, then wraps it
 * in a DefaultTmgDataComponent. Tests use its polls() and config() with the start and end view
 * models, vote with getPollResults, and check the result through the server's pollScores and
 * pollIds. The server is built per test instance and closed after each test.
 */
package io.wondrous.sns.polls

import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.meetme.util.okhttp.NotEnoughCreditsException
import com.meetme.util.okhttp.NotFoundException
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.di.TmgDataComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.polls.end.PollsEndViewModel
import io.wondrous.sns.polls.start.PollsStartViewModel
import io.wondrous.sns.polls.start.RequestPollData
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * Polls against the live gateway stand-in: the streamer starts a timed poll through the start
 * screen's view model, viewers vote with a vote product, the votes count and the poll ends.
 */
@RunWith(RobolectricTestRunner::class)
class PollsTest {

    /**
     * Built with the test instance, so each test gets a fresh server with no polls.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        // u2 has 100 credits, enough for a 10-credit vote.
        addUser("u2", "session-2", "Bob", credits = 100)
        // u3 has 5 credits, short of vote10's 10, which makes its vote fail with
        // NotEnoughCreditsException.
        addUser("u3", "session-3", "Cid", credits = 5)
        addPollVoteProduct("vote10", credits = 10, diamonds = 10)
        // The two-second duration is what the Thread.sleep(2100) below waits out.
        setConfig(JsonParser.parseString("""{"live": {"polls": {"enabled": true, "pollDurationSeconds": 2}}}""").asJsonObject)
    }

    /**
     * Each call sends its own session token to the same server, so the server sees a different
     * user per component: session-1 is u1, session-2 is u2, session-3 is u3.
     */
    private fun data(session: String): TmgDataComponent {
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
            OkHttpClient.Builder()
                .addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                    // Every request carries this fixed session token.
                    override fun sessionToken() = session
                    // Nothing to invalidate for a fixed test session.
                    override fun invalidateSession() {}
                }))
                .build()
        )
        // The Robolectric application context is shared by the app specifics and the data
        // component.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        return DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer()))
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun streamerStartsATimedPollViewersVoteAndItEnds() {
        val streamer = data("session-1")
        // The streamer's start screen view model, built on u1's polls and config repositories.
        val start = PollsStartViewModel(streamer.polls(), streamer.config())
        // Subscribed before the request below, so the created event is not missed.
        val created = start.pollCreated.test()
        // Waits up to 5000 ms for the vote catalog to load before a poll is requested.
        start.catalog.test().awaitCount(1, {}, 5000).assertValueCount(1)
        // Requests a poll on broadcast b1 with two options.
        start.createPollDataSubject.onNext(RequestPollData("b1", "Best song?", listOf("Blue", "Red")))
        // pollCreated emits 200 once the server accepts the poll.
        created.awaitCount(1, {}, 5000).assertValue(200)
        // Exactly one poll exists at the server, and its id is used below.
        val pollId = server.pollIds().single()

        val viewer = data("session-2").polls()
        // Option index 1 gets u2's vote, so the scores become [0, 1].
        viewer.getPollResults(1, pollId, "vote10").blockingGet()
        assertEquals(listOf(0, 1), server.pollScores(pollId))
        // a viewer short of credits is told so
        val poor = data("session-3").polls().getPollResults(0, pollId, "vote10").test().awaitDone(5, TimeUnit.SECONDS)
        poor.assertError(NotEnoughCreditsException::class.java)

        // the poll's timer (the config's two seconds) runs out: no more votes
        Thread.sleep(2100)
        // A vote on the expired poll fails with NotFoundException and leaves the scores at [0, 1].
        viewer.getPollResults(0, pollId, "vote10").test().awaitDone(5, TimeUnit.SECONDS).assertError(NotFoundException::class.java)
        assertEquals(listOf(0, 1), server.pollScores(pollId))

        // the streamer ends it: the poll goes and the end screen hides
        val end = PollsEndViewModel(streamer.polls(), streamer.config())
        val events = end.uiEvents.test()
        end.onEndPoll.onNext(pollId)
        events.awaitCount(1, {}, 5000).assertValueCount(1)
        // After ending, the server holds no polls.
        assertTrue(server.pollIds().isEmpty())
    }

    @Test
    fun voteProductMustMatchThePriceExactly() {
        val polls = data("session-2").polls()
        // The catalog's only product costs 10, so price 10 finds vote10.
        assertEquals("vote10", polls.getVoteProduct(10f).blockingGet().productId)
        // No product costs 11; there is no rounding to the nearest price, and the lookup fails
        // with IllegalArgumentException.
        polls.getVoteProduct(11f).test().awaitDone(5, TimeUnit.SECONDS).assertError(IllegalArgumentException::class.java)
    }
}
