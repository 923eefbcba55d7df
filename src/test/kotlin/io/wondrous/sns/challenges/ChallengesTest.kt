/*
 * Drives the challenges use cases and view models directly, without screens, against a live server
 * set up per test with user u1 holding 5 credits, two challenges and challenges enabled. data
 * lazily builds the app's data component over an API client bound to that server and session-1, so
 * each test gets repositories for u1. The server is closed after each test. Streams are read
 * through RxJava test observers, and server state such as claims, balance and onboardings is read
 * through the server's own queries. waitFor polls that state where the client gives no signal.
 */
package io.wondrous.sns.challenges

import android.content.Context
import android.graphics.RectF
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.challenges.main.ChallengesViewModel
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingViewModel
import io.wondrous.sns.challenges.realtime.overlayservice.ChallengesOverlayServiceViewModel
import io.wondrous.sns.challenges.usecase.ChallengesClaimUseCase
import io.wondrous.sns.challenges.usecase.ChallengesGetUseCase
import io.wondrous.sns.challenges.usecase.data.ClaimPrizeInfo
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.di.TmgDataComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * Challenges against the live gateway stand-in: the user's challenges are listed with their
 * progress, a completed one's prize is claimed and credited, the onboarding steps on to the
 * overflow menu, and progress pushed over the socket reaches the realtime toasts.
 */
@RunWith(RobolectricTestRunner::class)
class ChallengesTest {

    /**
     * Created with each test class instance, which JUnit makes per test, so every test starts with
     * the same fresh server.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann", credits = 5)
        addChallenge("gifts", "Send 3 gifts", completionAmount = 3, prizeCredits = 50)
        addChallenge("watch", "Watch 2 streams", completionAmount = 2, prizeCredits = 20)
        setConfig(JsonParser.parseString("""{"challenges": {"enabled": true}}""").asJsonObject)
    }

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Lazy, so it is built on first use inside a test, after the server has started.
     */
    private val data: TmgDataComponent by lazy {
        val api = io.wondrous.sns.streamer.standInTmgApi(server, "session-1")
        DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer()))
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls every 20 ms for up to 20 seconds and fails with the given name on timeout.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            // The clock is checked only after a failed condition, so a condition that is true at
            // the first try never looks at it.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    @Test
    fun challengesAreListedAndACompletedOnesPrizeIsClaimed() {
        // gifts needs 3, so it is completed before the list is read.
        server.advanceChallenge("u1", "gifts", 3)
        val prefs = app.getSharedPreferences("challenges", Context.MODE_PRIVATE)
        // Waits up to 20 seconds for the first list.
        val listed = ChallengesGetUseCase(data.challenges(), data.profile(), prefs).userChallenges.test()
            .awaitCount(1, {}, 20000).assertNoErrors().values().first()
        // The completed gifts challenge comes before the active watch challenge.
        assertEquals(listOf("gifts" to ChallengeStatus.COMPLETED, "watch" to ChallengeStatus.ACTIVE), listed.map { it.id to it.status })
        assertEquals(3, listed.first().currentAmount)

        val claim = ChallengesClaimUseCase(data.challenges())
        // Both observers subscribe before the claim is sent, so neither misses it.
        val succeeded = claim.claimSucceeded.test()
        val accepted = claim.claimCompletable.test()
        // The false flag claims without the onboarding path that the next test takes.
        claim.claimPrizeSubject.onNext(ClaimPrizeInfo("gifts", false))
        succeeded.awaitCount(1, {}, 20000).assertValueCount(1)
        // The server records the claim apart from the client's success signal, so the claim is
        // polled.
        waitFor("the claim") { server.challengeClaimed("u1", "gifts") }
        accepted.assertNoErrors()
        // 55 is the starting 5 credits plus the 50-credit prize.
        assertEquals(55L, server.balance("u1"))

        // claimed challenges are listed as such
        val after = data.challenges().getChallenges().test().awaitCount(1, {}, 20000).values().first()
        // Read again from the repository after the claim.
        assertEquals(ChallengeStatus.CLAIMED, after.first { it.id == "gifts" }.status)
    }

    @Test
    fun anUnfinishedChallengeIsNotPaidAndAnOnboardingClaimMarksTheOnboardingDone() {
        val claim = ChallengesClaimUseCase(data.challenges())
        // Subscribed before the claim so the error reaches it.
        val accepted = claim.claimCompletable.test()
        val triggers = claim.claimPrizeTrigger.test()
        // watch has no progress, and true marks this as an onboarding claim.
        claim.claimPrizeSubject.onNext(ClaimPrizeInfo("watch", true))
        // The server refuses the unfinished challenge, so the completable ends with an HTTP error.
        accepted.awaitDone(20, TimeUnit.SECONDS).assertError(retrofit2.HttpException::class.java)
        // The trigger still fires once for the request.
        triggers.assertValueCount(1)
        // The onboarding is recorded as done even though the claim failed.
        assertEquals(setOf("challenges"), server.onboardingsDone("u1"))
        assertFalse(server.challengeClaimed("u1", "watch"))
        // The balance stays at the starting 5.
        assertEquals(5L, server.balance("u1"))
    }

    @Test
    fun theOnboardingGoesOnToTheOverflowMenuWhenTheScreenGoesAwayUnderItsOverlay() {
        // Replaces the config with one that also enables the onboarding.
        server.setConfig(JsonParser.parseString("""{"challenges": {"enabled": true, "onboarding": {"enabled": true}}}""").asJsonObject)
        val onboarding = ChallengesOnboardingViewModel(data.config(), data.profile(), app.getSharedPreferences("onboarding", Context.MODE_PRIVATE))
        val broadcastMenu = onboarding.broadcastMenuStep.test()
        val overflowMenu = onboarding.overflowMenuStep.test()
        // Subscribed only so the anchor stream runs; its values are not checked.
        onboarding.anchorObservable.test()
        // The broadcast being ready produces the broadcast menu step.
        onboarding.broadcastReadySubject.onNext(true)
        broadcastMenu.awaitCount(1, {}, 20000).assertValueCount(1)
        // Gives that step an anchor before the screen goes away.
        onboarding.anchorSubject.onNext(RectF(0f, 0f, 10f, 10f))

        onboarding.screenVisibleSubject.onNext(false)
        // Checked at once, with no wait.
        overflowMenu.assertValueCount(1)
    }

    @Test
    fun theRewardAnimationEndsOnceNoCompletedChallengeIsLeftToClaim() {
        // Both challenges are completed, so two are waiting to be claimed.
        server.advanceChallenge("u1", "gifts", 3)
        server.advanceChallenge("u1", "watch", 2)
        val challenges = data.challenges()
        val main = ChallengesViewModel(
            data.config(),
            ChallengesGetUseCase(challenges, data.profile(), app.getSharedPreferences("challenges", Context.MODE_PRIVATE)),
            ChallengesClaimUseCase(challenges),
            ChallengeGroup.VIEWER,
            "sourceToolsMenu"
        )
        val animation = main.showRewardAnimation.test().awaitCount(1, {}, 20000)
        // The first value tells the view to start the animation.
        assertEquals(true, animation.values().first())
        // both claimed challenges have slid away: none is left to claim, so the list may scroll
        val before = animation.values().size
        // One signal per completed challenge; after the second, none is left to claim.
        main.challengeToClaimSubject.onNext(Unit)
        main.challengeToClaimSubject.onNext(Unit)
        // Only the values after the count taken above are searched for false.
        assertTrue(false in animation.values().drop(before))
    }

    @Test
    fun theEndOfTheChallengeProgressAnimationEndsTheSubtitleAndEnablesTheClaim() {
        val onboarding = ChallengesOnboardingViewModel(data.config(), data.profile(), app.getSharedPreferences("onboarding", Context.MODE_PRIVATE))
        val visible = onboarding.subtitleVisibleObservable.test()
        val claimEnabled = onboarding.subtitleHiddenObservable.test()

        // One end of the progress animation drives both streams.
        onboarding.challengeProgressAnimationEndSubject.onNext(Unit)
        // The subtitle stream completes rather than emitting a value.
        visible.assertComplete()
        claimEnabled.assertValue(true)
    }

    @Test
    fun progressPushedOverTheSocketReachesTheToasts() {
        val overlay = ChallengesOverlayServiceViewModel(data.config(), data.challenges(), ChallengesClaimUseCase(data.challenges()))
        // Set by hand so that the view model handles pushes.
        overlay.challengesEnabled = true
        val progress = overlay.progressChangedToasts.test()
        val completed = overlay.completedChallengeIds.test()
        // Pings until the server reports a positive count, taken as the socket being subscribed.
        // Advances made before that could not be pushed.
        waitFor("the socket") { server.publish("/challenges", JsonObject().apply { addProperty("type", "ping") }) > 0 }

        server.advanceChallenge("u1", "watch", 1)
        progress.awaitCount(1, {}, 20000)
        // One step of watch reports progress from 0 to 1.
        assertEquals(listOf(0 to 1), progress.values().map { it.previousAmount to it.currentAmount })

        server.advanceChallenge("u1", "watch", 1)
        // The second step completes watch, so its id is emitted.
        completed.awaitCount(1, {}, 20000)
        assertEquals("watch", completed.values().single())
    }

    @Test
    fun theListShowsCompletedFirstThenActiveOnboardingAndDefaultGroupFirstAndClaimedLast() {
        // Three more challenges: one in the onboarding category, one in the streamer group, and
        // one with neither.
        server.addChallenge("first", "First steps", completionAmount = 1, prizeCredits = 5, categories = listOf("onboarding"))
        server.addChallenge("live", "Go live", completionAmount = 1, prizeCredits = 5, group = "streamer")
        server.addChallenge("share", "Share a stream", completionAmount = 1, prizeCredits = 5)
        server.advanceChallenge("u1", "gifts", 3)
        // Accepting the completed gifts challenge is expected to leave it claimed.
        data.challenges().acceptChallenge("gifts").blockingAwait()
        // watch is completed by its two steps.
        server.advanceChallenge("u1", "watch", 2)

        val challenges = data.challenges()
        val list = ChallengesViewModel(
            data.config(),
            ChallengesGetUseCase(challenges, data.profile(), app.getSharedPreferences("challenges", Context.MODE_PRIVATE)),
            ChallengesClaimUseCase(challenges),
            ChallengeGroup.VIEWER,
            "sourceToolsMenu"
        ).userChallenges.test().awaitCount(1, {}, 20000).assertNoErrors().values().first()
        // Completed watch comes first. The active ones follow: the onboarding challenge, then the
        // default group's share, then the streamer group's live. Claimed gifts comes last.
        assertEquals(listOf("watch", "first", "share", "live", "gifts"), list.map { it.id })
    }
}
