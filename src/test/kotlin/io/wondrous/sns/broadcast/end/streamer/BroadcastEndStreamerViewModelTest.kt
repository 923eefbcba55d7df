/*
 * Checks the points earned and the level placement from BroadcastEndStreamerViewModel. Its inputs
 * are reflective fakes: a levels config that does or does not place them on the end screen, a
 * three-level catalog, a realtime level event stream, a profile at 1200 points, and metrics with
 * 1200 points at start. Points events go into a BehaviorSubject, so an event pushed before the
 * view model exists still reaches it. Tests watch pointsEarned with a test observer and placement
 * as LiveData, polling the main looper until values land.
 */
package io.wondrous.sns.broadcast.end.streamer

import android.os.Looper
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.model.broadcast.meta.BroadcastMetrics
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.model.levels.realtime.LevelsStreamerPointsChangedMessage
import io.wondrous.sns.data.realtime.RealtimeMessage
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The streamer's end screen rules: the level placement and the points earned in the broadcast
 * (latest points less those at its start) show only while the levels config places them there.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastEndStreamerViewModelTest {

    /**
     * Levels sit at 0, 1000 and 2000 points with ids l0, l1000 and l2000. Both 1200 and 1500 fall
     * between l1000 and l2000.
     */
    private val levels = listOf(0L, 1000L, 2000L).map {
        Level("l$it", "L$it", "L$it", "", LevelGroup.NONE, it)
    }
    /**
     * A BehaviorSubject replays its latest message to each new subscriber. Each test instance has
     * its own, so events don't carry over between tests.
     */
    private val events = BehaviorSubject.create<RealtimeMessage>()

    /**
     * Answers only the listed method names; anything else, equals and toString included, throws.
     */
    private inline fun <reified T> fake(vararg answers: Pair<String, Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answers.toMap()[method.name] ?: throw UnsupportedOperationException(method.name)
        } as T

    /**
     * apply pushes b1 on broadcastIdSubject as soon as the model is built.
     */
    private fun viewModel(placed: Boolean) = BroadcastEndStreamerViewModel(
        fake<ConfigRepository>(
            "getLevelsConfig" to Observable.just(fake<LevelsConfig>("isStreamerEndBroadcastActive" to placed)),
            "getEconomyConfig" to Observable.never<Any>()
        ),
        fake<LevelRepository>(
            "getLevelCatalog" to Observable.just(LevelCatalog(levels, emptyList())),
            "observeLevelEvents" to Flowable.fromPublisher(events.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)),
            "getUserLevelProfile" to Observable.just(UserLevelProfile(UserLevel(1200, levels[1], levels[2]), null))
        ),
        fake<MetadataRepository>("getBroadcastMetrics" to BroadcastMetrics("b1").apply { levelPointsAtStart = 1200L }),
        fake<VideoRepository>("getBroadcastInfo" to Single.never<Any>()),
        object : Logger {
            // Errors and warnings are dropped, so a failing stream shows up only as missing
            // values.
            override fun error(t: Throwable) = Unit
            override fun warn(t: Throwable) = Unit
        }
    ).apply { broadcastIdSubject.onNext("b1") }

    @Test
    fun placedTheEndScreenShowsTheNewLevelAndThePointsEarned() {
        // Pushed before the model is built; the BehaviorSubject replays it on subscription.
        events.onNext(LevelsStreamerPointsChangedMessage(1500))
        val model = viewModel(placed = true)
        val earned = model.pointsEarned.test()
        // An active observer is what lets placement deliver values.
        model.placement.observeForever { }
        // Waits up to 5 seconds for one value; the empty lambda is the wait step run between
        // checks.
        earned.awaitCount(1, {}, 5_000)
        // 300 is the latest 1500 points less the 1200 recorded at broadcast start.
        earned.assertValue(300L)
        waitFor { model.placement.value != null }
        assertEquals(1500L, model.placement.value!!.totalPoints)
        // 1500 lies between 1000 and 2000, so the current level is l1000 and the next is l2000.
        assertEquals("l1000" to "l2000", model.placement.value!!.currentLevel.id to model.placement.value!!.nextLevel.id)
    }

    @Test
    fun notPlacedTheEndScreenStaysSilent() {
        events.onNext(LevelsStreamerPointsChangedMessage(1500))
        val model = viewModel(placed = false)
        val earned = model.pointsEarned.test()
        model.placement.observeForever { }
        // No terminal event is expected; the second-long wait only gives a value time to appear
        // before asserting none.
        earned.awaitTerminalEvent(1, TimeUnit.SECONDS)
        earned.assertNoValues()
        // One idle runs any pending main-looper work before placement is checked for null.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(model.placement.value)
    }

    @Test
    fun pointsArrivingAfterTheProfileFallbackStillShowTheNewLevel() {
        val model = viewModel(placed = true)
        model.placement.observeForever { }
        // no points event within three seconds: the streamer's profile level shows
        waitFor { model.placement.value != null }
        // The fallback shows the profile's 1200 points.
        assertEquals(1200L, model.placement.value!!.totalPoints)

        // A later event still replaces the fallback, moving the total to 1500.
        events.onNext(LevelsStreamerPointsChangedMessage(1500))
        waitFor { model.placement.value!!.totalPoints == 1500L }
        assertEquals(1500L, model.placement.value!!.totalPoints)
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper each round. On timeout it
     * returns silently and leaves the following assertion to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
