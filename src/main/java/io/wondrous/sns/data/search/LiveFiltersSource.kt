/*
 * Exposes the live filters config and the user's profile as shared, cached streams subscribed on
 * the io scheduler. It also builds the starting search filters from the stored preference or from
 * the config defaults.
 */
package io.wondrous.sns.data.search

import android.util.Log
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LiveFiltersConfig
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.reactivex.schedulers.Schedulers

internal class LiveFiltersSource(
    val preference: LiveFiltersPreference,
    profileRepository: SnsProfileRepository,
    configRepository: ConfigRepository
) {
    val refreshSignal: PublishSubject<Unit> = PublishSubject.create()

    /**
     * replay(1).refCount() shares one upstream subscription among all subscribers and hands the
     * latest config to late subscribers. It drops the upstream once no subscribers remain.
     */
    val liveConfig: Observable<LiveFiltersConfig> = configRepository.liveConfig
        .subscribeOn(Schedulers.io())
        .map { it.getLiveFiltersConfig() }
        .distinctUntilChanged()
        .replay(1).refCount()

    val profile: Observable<Profile> = profileRepository.getUserId()
        .flatMap { profileRepository.getProfile(it).toObservable() }
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged { previous, current -> previous == current }
        .doOnError {
            // The error is only logged here; it still ends the stream for its subscribers.
            Log.e(javaClass.simpleName, "Unable to load profile information", it)
        }
        .replay(1).refCount()

    /**
     * The filters the user saved, else the defaults of the [config] (gender and whom to meet);
     * "near my age" holds only while the config offers it. Read again on every subscription.
     */
    fun getFiltersWithHintStatus(config: LiveFiltersConfig, profile: Profile): Observable<SnsSearchFilters> =
        Observable.fromCallable {
            val filters = if (preference.isSet()) preference.load()
            else SnsSearchFilters(gender = config.defaultGenderFilter, wantsToMeet = config.defaultOrientationFilter)
            // Clearing the flag changes only the loaded object and not the stored preference, so
            // the saved choice returns if the config enables the option again.
            filters.apply { isNearMyAge = isNearMyAge && config.nearMyAgeEnabled }
        }
}
