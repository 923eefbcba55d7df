/*
 * Supplies a user's level, looked up by user id, and the list of all levels, both as RxJava
 * Observables.
 */
package io.wondrous.sns.levels.progress.common

import io.reactivex.Observable
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.UserLevel

interface LevelProgressSource {

    fun getUserLevel(userId: String): Observable<UserLevel>

    val levels: Observable<List<Level>>
}
