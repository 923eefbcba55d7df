package io.wondrous.sns.battles

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.battles.duration.BattlesDurationViewModel
import io.wondrous.sns.battles.start.BattlesStartViewModel
import io.wondrous.sns.battles.tags.BattlesTagViewModel
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.di.TmgDataComponent
import io.wondrous.sns.data.model.battles.BattleState
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Battles against the live gateway stand-in: the start sheet offers the live streamers one follows,
 * tags are loaded, a challenge that another streamer sends is listed, and two streamers matched on
 * a tag battle until one skips.
 */
@RunWith(RobolectricTestRunner::class)
class BattlesTest {

    /**
     * The durations config offers 60, 180 and 300 with 180 as the default; the duration test's
     * expected index and value come from this.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Bob")
        addUser("u3", "session-3", "Cid")
        startBroadcast("u1", "b1")
        startBroadcast("u2", "b2")
        follow("u1", "u2")
        follow("u1", "u3")
        addBattleTag("music")
        addBattleTag("dance")
        setConfig(JsonParser.parseString("""{"battles": {"displayChallengersList": true, "timeDurationOptions": ["60", "180", "300"], "timeDurationDefault": 180}}""").asJsonObject)
    }

    /**
     * Clients are cached by session, so repeated calls for the same session reuse one
     * DefaultTmgApi.
     */
    private val apis = mutableMapOf<String, DefaultTmgApi>()

    private fun api(session: String) = apis.getOrPut(session) {
        io.wondrous.sns.streamer.standInTmgApi(server, session)
    }

    /**
     * The config component is built from the same session's configApi with a no-op tracker, so the
     * battles and config repositories read through one client.
     */
    private fun data(session: String): TmgDataComponent {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val api = api(session)
        return DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer()))
    }

    @After
    fun tearDown() = server.close()

    /**
     * observeForever makes the LiveData active so it starts producing values. The main looper is
     * then idled every 20 ms until a non-null value appears. After 20 seconds, check throws
     * IllegalStateException("no value").
     */
    private fun <T> awaitValue(live: LiveData<T>): T {
        live.observeForever { }
        val end = System.currentTimeMillis() + 20000
        while (live.value == null) {
            check(System.currentTimeMillis() < end) { "no value" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return live.value!!
    }

    @Test
    fun startSheetOffersTheLiveStreamersOneFollowsAndTheTags() {
        val streamer = data("session-1")
        val start = BattlesStartViewModel(streamer.battles(), streamer.config())
        // u3 is followed but not broadcasting, so only u2 is offered.
        assertEquals(listOf("u2"), awaitValue(start.opponents).map { it.networkUserId })

        val tags = BattlesTagViewModel(streamer.battles(), streamer.config())
        tags.loadTags()
        assertEquals(listOf("music", "dance"), awaitValue(tags.tagsLiveData).map { it.name })
    }

    @Test
    fun aChallengeIsListedAndAMatchOnATagBattlesUntilSkipped() {
        // Bob challenges Ann: her challenges sheet lists him
        api("session-2").battlesApi().updateChallenge("ch1", "b2", 2, "u1", "music", 120).blockingAwait()
        val ann = data("session-1").battles()
        // The challenger list is read through Ann's repository, while the challenge was sent
        // through Bob's client above.
        val challengers = ann.getUserChallenges(null).blockingGet().challengerProfiles
        assertEquals(listOf("Bob"), challengers.map { it.miniProfile.userDetails?.firstName })
        assertEquals(listOf(120), challengers.map { it.roundDurationSeconds })

        // both ask for a battle on "dance": they are matched
        api("session-1").battlesApi().joinMatches("dance", 1).blockingAwait()
        // With only Ann waiting on "dance", no active battle exists yet.
        assertTrue(ann.getActiveBattles("0").blockingFirst().items.isEmpty())
        api("session-2").battlesApi().joinMatches("dance", 2).blockingAwait()
        // single() fails unless exactly one battle comes back once Bob has joined. Its streamers
        // are listed in join order, u1 then u2.
        val battle = ann.getActiveBattles("0", "dance").blockingFirst().items.single()
        assertEquals(BattleState.ACTIVE, battle.state)
        assertEquals(listOf("u1", "u2"), battle.streamers.map { it.userId })

        ann.forfeitBattle(battle.battleId).blockingAwait()
        assertTrue(server.battleIds().isEmpty())
    }

    @Test
    fun durationSheetPreselectsTheDefaultAndSendsThePickedDuration() {
        val durations = BattlesDurationViewModel(data("session-1").config())
        assertEquals(listOf(60, 180, 300), durations.durations.test().awaitCount(1, {}, 20000).values().first())
        // initialDuration is 1, the index of the default 180 in [60, 180, 300].
        durations.initialDuration.test().awaitCount(1, {}, 20000).assertValue(1)

        // The observer subscribes before the position and click are pushed, so it is already
        // listening when the selection is emitted. Position 2 maps to 300.
        val selected = durations.selectedDuration.test()
        durations.durationSelectedPosition.onNext(2)
        durations.findClicked.onNext(Unit)
        selected.awaitCount(1, {}, 20000).assertValue(300)
    }
}
