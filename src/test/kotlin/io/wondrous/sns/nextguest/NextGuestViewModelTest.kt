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
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The next-guest view model as the live library's component builds it for the stream screen, on
 * the data component's next-guest repository and the stand-in gateway: a viewer joins the running
 * game's line, and a streamer's first start shows the introduction instead of starting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class NextGuestViewModelTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
    }

    @After
    fun tearDown() = server.close()

    private fun viewModelOf(session: String): LiveNextGuestViewModel {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        return app.registerStreamerToolsServices("{}",
            NextGuestRepository::class.java to server.tmgData(session).nextGuest(),
            SharedPreferences::class.java to PreferenceManager.getDefaultSharedPreferences(app),
            SnsClock::class.java to SnsClock(),
            SnsLogger::class.java to SnsNoopLogger,
            SnsFeatures::class.java to StaticSnsFeatures(listOf(SnsFeature.NEXT_GUEST)),
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
            .getService(SnsComponent::class.java)!!.get(LiveNextGuestViewModel::class.java)
    }

    @Test
    fun aViewerJoinsTheLineOfTheRunningGame() {
        val gameId = server.tmgData("session-1").nextGuest().getGuestId("b1", null, null).blockingGet()
        val viewModel = viewModelOf("session-2")
        val states = viewModel.gameState.test()
        val joinStates = viewModel.viewerJoinState.test()
        viewModel.subscribeToBroadcast("b1")
        viewModel.onViewerSubscribed(11)
        assertTrue(settleUntil { states.values().lastOrNull() == NextGuestState.Waiting(gameId) })
        assertTrue(settleUntil { joinStates.values().lastOrNull() == NextGuestJoinState.CanJoin })

        viewModel.joinQueue()
        assertTrue(settleUntil { joinStates.values().lastOrNull() == NextGuestJoinState.InQueue(1) })
        assertEquals(listOf("u2"), server.nextDateQueue("b1"))
    }

    @Test
    fun aStreamersFirstStartShowsTheIntroductionAndTheNextStartsTheGame() {
        val viewModel = viewModelOf("session-1")
        val introductions = viewModel.showNueDialog.test()
        val states = viewModel.gameState.test()
        viewModel.updateCurrentUserFlag(true)
        viewModel.subscribeToBroadcast("b1")

        viewModel.startNextGuest()
        assertTrue(settleUntil { introductions.values().size == 1 })
        assertEquals(emptyList<NextGuestState>(), states.values())

        viewModel.setNueShown()
        viewModel.startNextGuest()
        assertTrue(settleUntil { states.values().lastOrNull() is NextGuestState.Waiting })
        assertEquals(listOf("b1"), listOfNotNull(server.tmgData("session-2").nextGuest().observeFeature("b1").blockingFirst().orNull()?.let { "b1" }))
    }
}
