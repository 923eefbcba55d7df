/*
 * Checks that LevelStreamerProgressSource emits the streamer's level again each time the
 * repository's level event stream fires. It also checks that LevelUtils.updateProgress fills a
 * horizontal ProgressBar over the span between the current and the next level. The repository
 * reads the points only when a profile is fetched, so the test changes them first and then pushes
 * the event.
 */
package io.wondrous.sns.levels

import android.widget.ProgressBar
import androidx.test.core.app.ApplicationProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.data.model.levels.UserLevelProfile
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import io.wondrous.sns.levels.progress.streamer.LevelStreamerProgressSource
import io.wondrous.sns.levels.util.LevelUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The streamer's level progress: the level reloaded on each level event, and the progress bar
 * placed between the current and the next level.
 */
@RunWith(RobolectricTestRunner::class)
class LevelProgressTest {

    private val group = LevelGroup("rookie", "Rookie", 0xFF33AA33.toInt(), 0, LevelGroup.DecorationType.DEFAULT)
    /**
     * Thresholds 0, 100 and 300 in ascending order, which userLevel relies on when it picks the
     * current and the next level.
     */
    private val levels = listOf(level("1", 0), level("2", 100), level("3", 300))

    private fun level(id: String, points: Long) = Level(id, "Level $id", id, "", group, points)

    private fun userLevel(points: Long): UserLevel {
        // The current level is the last one whose threshold is at most the points, so 150 gives
        // level 2. Negative points match none, and last then throws NoSuchElementException.
        val current = levels.last { it.pointsRequired <= points }
        // The next level is the first threshold above the points, so 150 gives level 3. Past the
        // top, as with 320, it falls back to the current level itself.
        return UserLevel(points, current, levels.firstOrNull { it.pointsRequired > points } ?: current)
    }

    @Test
    fun streamerLevelIsReloadedOnEachLevelEventAndFillsTheProgressBar() {
        var streamerPoints = 150L
        val events = PublishProcessor.create<RealtimeMessage>()
        val repository = object : LevelRepository {
            override fun observeLevelUpdates(userId: String): Flowable<RealtimeMessage> = Flowable.never()
            override fun observeLevelEvents(): Flowable<RealtimeMessage> = events
            override fun getLevelCatalog(): Observable<LevelCatalog> = Observable.just(LevelCatalog(levels, emptyList()))
            // fromCallable reads streamerPoints at each subscription, so a fetch made after the
            // points change sees 320 rather than the first fetch's 150.
            override fun getUserLevelProfile(networkUserId: String): Observable<UserLevelProfile> =
                Observable.fromCallable { UserLevelProfile(userLevel(streamerPoints), null) }
        }
        val source = LevelStreamerProgressSource(repository)
        val observer = source.getUserLevel("streamer-1").test()
        assertEquals(listOf("2"), observer.values().map { it.currentLevel.id })

        // Changing the points emits nothing by itself; the reload comes only from the event pushed
        // below.
        streamerPoints = 320
        events.onNext(object : RealtimeMessage {
            override val type = MessageType.LEVELS_STREAMER_LEVEL_CHANGED
            override val channelName = "/levels"
            override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
        })
        assertEquals(listOf("2", "3"), observer.values().map { it.currentLevel.id })
        assertEquals(levels, source.levels.blockingFirst())

        // 150 points lie a quarter of the way from level 2 (100) to level 3 (300)
        val bar = ProgressBar(ApplicationProvider.getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal)
        // The expected numbers come from the 150-point value: progress 150 - 100 = 50 over a
        // maximum of 300 - 100 = 200.
        LevelUtils.updateProgress(bar, observer.values()[0], false)
        assertEquals(50, bar.progress)
        assertEquals(200, bar.max)
        // at the top level the bar is full
        LevelUtils.updateProgress(bar, observer.values()[1], false)
        // At 320 points the next level equals the current one, so the test checks only that
        // progress reaches whatever maximum is set.
        assertEquals(bar.max, bar.progress)
    }
}
