/*
 * Supplies the streamer side of a user's level data to the shared progress view model. The user
 * level stream first emits the profile's streamer level and then reloads it after every level
 * event. The level list is the streamer part of the repository's catalog.
 */
package io.wondrous.sns.levels.progress.streamer

import io.reactivex.Observable
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.levels.progress.common.LevelProgressSource

class LevelStreamerProgressSource(
    private val repository: LevelRepository
) : LevelProgressSource {

    override fun getUserLevel(userId: String): Observable<UserLevel> {
        return loadUserLevel(userId)
            .mergeWith(
                repository.observeLevelEvents().toObservable().switchMap {
                    loadUserLevel(userId)
                }
            ).map {
                it
            }
    }

    override val levels: Observable<List<Level>>
        get() = repository
            .levelCatalog.map { it.streamer }

    fun loadUserLevel(userId: String): Observable<UserLevel> {
        // A profile whose streamer level is null is filtered out and emits nothing, which keeps
        // the !! below from throwing.
        return repository.getUserLevelProfile(userId)
            .filter { it.streamer != null }
            .map { it.streamer!! }
    }
}
