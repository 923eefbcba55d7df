/*
 * Supplies the viewer side of level progress from a LevelRepository. The user's level stream
 * starts with one profile load, then reloads the profile each time the repository reports a level
 * event. The level list is the viewer part of the level catalog.
 */
package io.wondrous.sns.levels.progress.viewer

import io.reactivex.Observable
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.levels.progress.common.LevelProgressSource

/**
 * [LevelProgressSource] implementation for viewer levels
 */
internal class LevelViewerProgressSource(
    private val repository: LevelRepository
) : LevelProgressSource {

    override fun getUserLevel(userId: String): Observable<UserLevel> {
        // The first load and the event-driven reloads are merged into one stream. switchMap drops
        // a reload still in flight when a newer event arrives, so only the latest reload emits.
        return loadUserLevel(userId)
            .mergeWith(
                repository.observeLevelEvents()
                    .toObservable()
                    .switchMap {
                        // Once user levels data has changed, we should just query for new value
                        loadUserLevel(userId)
                    }
            )
            .map { it }
    }

    override val levels: Observable<List<Level>>
        get() = repository.getLevelCatalog()
            .map { it.viewer }

    private fun loadUserLevel(userId: String): Observable<UserLevel> {
        // Profiles without a viewer level are skipped rather than emitted, which is why the !!
        // below cannot see null.
        return repository.getUserLevelProfile(userId)
            .filter { it.viewer != null }
            .map { it.viewer!! }
    }
}
