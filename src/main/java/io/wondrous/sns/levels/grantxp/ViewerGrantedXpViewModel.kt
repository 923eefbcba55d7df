/*
 * Turns the dialog's arguments, the levels config and the streamer's profile into one RxJava
 * stream for each part of the dialog. Argument values are wrapped with Observable.just. Config
 * URLs and the profile are fetched on the io scheduler, and the profile request is shared among
 * the picture, name and error streams. No request starts until the fragment subscribes.
 */
package io.wondrous.sns.levels.grantxp

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.userids.TmgUserId
import io.reactivex.schedulers.Schedulers

class ViewerGrantedXpViewModel(
    @TmgUserId streamerId: String,
    streamerLevelBadge: String,
    grantedXp: Long,
    grantedXpBgColor: Int,
    densityDpi: Int,
    profileRepository: SnsProfileRepository,
    configRepository: ConfigRepository,
) : ViewModel() {

    /**
     * Emits a wrapped error when the profile request fails, and stays silent when it succeeds.
     */
    val profileErrors: Observable<Throwable>

    val badgeUrl: Observable<String>
    val profilePicture: Observable<String>
    val streamerName: Observable<String>
    val levelBadge: Observable<String>
    val bgColor: Observable<Int>
    val grantedXp: Observable<Long>

    init {
        // Reading assetsBaseUrl may throw; runCatching plus the filter drops such emissions
        // instead of ending the stream with an error. The background URL below is read the same
        // way.
        val configBaseUrl = configRepository.levelsConfig
            .subscribeOn(Schedulers.io())
            .map { runCatching { it.assetsBaseUrl } }
            .filter { it.isSuccess }
            .map { it.getOrNull() }

        val badgeBaseUrl = configRepository.levelsConfig
            .subscribeOn(Schedulers.io())
            .map { runCatching { it.viewerGrantedXpBackgroundUrl } }
            .filter { it.isSuccess }
            .map { it.getOrNull() }

        // A failed profile load reaches the error stream; the name and picture streams complete
        // with no items. replay(1).refCount() lets the
        // name, picture and error streams use one request while they stay subscribed, and hands the
        // loaded profile to a stream that subscribes after it arrived.
        val streamerProfile = profileRepository.getProfile(streamerId)
            .subscribeOn(Schedulers.io())
            .toObservable()
            .replay(1)
            .refCount()

        // materialize turns the failure into an item, so only that notification passes the filter;
        // it is wrapped with a fixed message and the original kept as the cause.
        profileErrors = streamerProfile.materialize()
            .filter { it.isOnError }
            .map { Throwable("Unable to load user profile", it.error) }
        // zip pairs the nth base URL with the nth background URL and passes each pair to
        // AssetUrlCombiner, which is built with the screen density.
        badgeUrl = Observable.zip(
            configBaseUrl,
            badgeBaseUrl,
            AssetUrlCombiner(densityDpi)
        )
        // onErrorResumeNext turns a failed load into an empty stream here, so only profileErrors
        // reports the failure.
        this.profilePicture = streamerProfile
            .onErrorResumeNext(Observable.empty())
            .filter { !it.avatarUrl.isNullOrEmpty() }
            .map { it.avatarUrl!! }
        this.streamerName = streamerProfile
            .onErrorResumeNext(Observable.empty())
            .map { it.firstName.orEmpty() }
        // These three values never change, so each stream emits once and then completes.
        this.levelBadge = Observable.just(streamerLevelBadge)
        this.bgColor = Observable.just(grantedXpBgColor)
        this.grantedXp = Observable.just(grantedXp)
    }
}
