/*
 * Caches the gifts config's default category and keeps one BehaviorSubject per GiftSource to
 * signal refreshes.
 */
package io.wondrous.sns.data.economy

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.gifts.GiftSource
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.schedulers.Schedulers

/**
 * A cache that manages gifts config.
 */
class TmgGiftsManager(configRepository: ConfigRepository) {
    /**
     * Configs without a default category are dropped; cache() shares one upstream subscription and
     * replays values to later subscribers.
     */
    val gifts: Observable<String> = configRepository.giftsConfig
        .subscribeOn(Schedulers.io())
        .filter { it.defaultCategory != null }
        .map<String> { it.defaultCategory!! }
        .cache()
    private val refreshSubjects: MutableMap<GiftSource, BehaviorSubject<Boolean>> = mutableMapOf()
    var refreshing: Boolean = false
        private set

    fun getRefreshSource(source: GiftSource): Observable<GiftSource> {
        // getOrPut creates the subject on first use, so both methods share it per source; only
        // true values reach subscribers.
        val behaviorSubject = refreshSubjects.getOrPut(source, { BehaviorSubject.create<Boolean>() })
        return behaviorSubject.filter { it }.map { source }
    }

    fun resetRefresh(source: GiftSource) {
        val behaviorSubject = refreshSubjects.getOrPut(source, { BehaviorSubject.create<Boolean>() })
        behaviorSubject.onNext(false)
    }
}
