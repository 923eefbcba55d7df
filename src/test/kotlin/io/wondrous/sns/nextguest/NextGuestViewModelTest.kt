package io.wondrous.sns.nextguest

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.NextGuestGameData
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.funktionale.option.Option
import org.funktionale.option.toOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The next-guest view model as the live library's component builds it for the stream screen, over
 * a next-guest repository that keeps one broadcast's game: a viewer joins the running game's line,
 * and a streamer's first start shows the introduction instead of starting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class NextGuestViewModelTest {

    private val games = Games()

    private val viewModel by lazy {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        app.registerStreamerToolsServices("{}",
            NextGuestRepository::class.java to games,
            SharedPreferences::class.java to PreferenceManager.getDefaultSharedPreferences(app),
            SnsClock::class.java to SnsClock(),
            SnsLogger::class.java to SnsNoopLogger,
            SnsFeatures::class.java to StaticSnsFeatures(listOf(SnsFeature.NEXT_GUEST)),
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
            .getService(SnsComponent::class.java)!!.get(LiveNextGuestViewModel::class.java)
    }

    @Test
    fun aViewerJoinsTheLineOfTheRunningGame() {
        games.gameId = "g1"
        val states = viewModel.gameState.test()
        val joinStates = viewModel.viewerJoinState.test()
        viewModel.subscribeToBroadcast("b1")
        viewModel.onViewerSubscribed(11)
        assertTrue(settleUntil { states.values().lastOrNull() == NextGuestState.Waiting("g1") })
        assertTrue(settleUntil { joinStates.values().lastOrNull() == NextGuestJoinState.CanJoin })

        viewModel.joinQueue()
        assertTrue(settleUntil { joinStates.values().lastOrNull() == NextGuestJoinState.InQueue(3) })
        assertEquals(listOf("g1" to "11"), games.joined)
    }

    @Test
    fun aStreamersFirstStartShowsTheIntroductionAndTheNextStartsTheGame() {
        val introductions = viewModel.showNueDialog.test()
        val states = viewModel.gameState.test()
        viewModel.updateCurrentUserFlag(true)
        viewModel.subscribeToBroadcast("b1")

        viewModel.startNextGuest()
        assertTrue(settleUntil { introductions.values().size == 1 })
        assertEquals(emptyList<String>(), games.started)

        viewModel.setNueShown()
        viewModel.startNextGuest()
        assertTrue(settleUntil { states.values().lastOrNull() == NextGuestState.Waiting("game-b1") })
        assertEquals(listOf("b1"), games.started)
    }

    /** One broadcast's next-guest game: started by the streamer, joined by viewers (3rd in line). */
    private class Games : NextGuestRepository {
        var gameId: String? = null
        val started = mutableListOf<String>()
        val joined = mutableListOf<Pair<String, String>>()

        private fun feature() = gameId?.let {
            SnsNextGuestFeature(NextGuestGameData(it, NextGuestAllowRepeats.NOBODY), null, 2, "nextGuest", UnsupportedFeatureAction.IGNORE)
        }.toOption()

        override fun getClientStatus(userId: String) = Single.just(NextGuestClientStatus(numberInQueue = 0))
        override fun getGuestFeature(userId: String, offline: String) = Single.just(feature())
        override fun observeFeature(codeName: String): Observable<Option<SnsNextGuestFeature>> = Observable.fromCallable { feature() }
        override fun getGuestId(streamId: String, limit: Int?, allowRepeats: NextGuestAllowRepeats?): Single<String> =
            Single.fromCallable { started.add(streamId); "game-$streamId".also { gameId = it } }
        override fun getGuestCount(streamId: String, type: String): Single<Int> = Single.fromCallable { joined.add(streamId to type); 3 }
        override fun getRealtimeMessages(userId: String): Flowable<NextGuestRealtimeMessage> = Flowable.never()
        override fun observeRealtimeMessages(streamId: String): Flowable<NextGuestRealtimeMessage> = Flowable.never()
        override fun addGuest(userId: String, nearTop: String): Completable = Completable.complete()
        override fun removeGuest(userId: String): Completable = Completable.complete()
        override fun inviteGuest(streamId: String, guestId: String, displayMessage: String, analyticsName: String): Completable = Completable.complete()
        override fun updateSettings(streamId: String, limit: Int?, allowRepeats: NextGuestAllowRepeats?): Completable = Completable.complete()
        override fun finishGuest(suppressor: String): Completable = Completable.complete()
        override fun getEndedContestant(reason: NextDateContestantEndReason): Single<SnsNextDateContestantInfo> = Single.never()
    }
}
