/*
 * Holds the level and config repositories plus a screen density, and defines two small records
 * pairing a level name with a badge source or with a JSON URL. The levels config stream is shared
 * so concurrent subscribers use one upstream subscription and see its latest value.
 */
package io.wondrous.sns.streamerprofile

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.levels.view.badge.profile.LevelBadgeSource
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LevelBadgeSourceUseCase(private val levelRepository: LevelRepository,
                              private val configRepository: ConfigRepository,
                              private val screenDpi: Int) {

    data class LevelProfileBadgeItem(val levelName: String,
                                     val source: LevelBadgeSource)

    data class LevelProfileBadgeNameUrl(val levelName: String,
                                        val jsonUrl: String)
    /**
     * Disconnects from the config stream with zero delay, on the computation scheduler, once the
     * last subscriber leaves; a later subscriber connects again.
     */
    private val levelsConfig: Observable<LevelsConfig> = configRepository.levelsConfig
            .replay()
            .refCount(0L, TimeUnit.NANOSECONDS, Schedulers.computation())
}
