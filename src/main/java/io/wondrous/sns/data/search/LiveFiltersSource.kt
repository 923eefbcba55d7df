package io.wondrous.sns.data.search

import android.util.Log
import io.reactivex.subjects.PublishSubject
import common.SubjectFactory
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LiveFiltersConfig
import io.wondrous.sns.data.model.Profile
import io.reactivex.schedulers.Schedulers

internal class LiveFiltersSource(
    val preference: LiveFiltersPreference,
    profileRepository: SnsProfileRepository,
    configRepository: ConfigRepository
) {
    val refreshSignal: PublishSubject<Unit> = SubjectFactory.create("create<Unit>()")

    /**
     * Only changes to filtersConfig are emitted, and the latest is replayed to new subscribers.
     */
    val liveConfig: Observable<LiveFiltersConfig> = configRepository.liveConfig
        .subscribeOn(Schedulers.b())
        .map { it.filtersConfig }
        .distinctUntilChanged()
        .replay(1).refCount()

    /**
     * Each new user id fetches that user's profile; errors are logged and still end the stream.
     */
    val profile: Observable<Profile> = profileRepository.userId
        .flatMap { profileRepository.getSelf(it) }
        .subscribeOn(Schedulers.b())
        .distinctUntilChanged { previous, current -> previous == current }
        .doOnError {
            Log.e(javaClass.simpleName, "Unable to load profile information", it)
        }
        .replay(1).refCount()
}
