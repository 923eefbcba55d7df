/*
 * Loads one streamer's profile and the end-screen display settings as observable streams for the
 * UI. A profile pushed into onFavorite is followed through FollowRepository, and each completed
 * follow emits on favoriteResult. That emission makes repeatWhen subscribe to the profile load
 * again, which refreshes the profile. The profile results are replayed and shared, so
 * streamerProfiles and errors use one upstream subscription; the config stream is shared the same
 * way between renderConfig and aboutMaxLines.
 */
package io.wondrous.sns.broadcast.end.extended

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.LeaderboardsRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.model.metadata.StreamerProfile
import io.wondrous.sns.model.UserRenderConfig

internal class BroadcastEndExtendedViewModel(
    tmgUserId: String,
    metadataRepository: MetadataRepository,
    leaderboardsRepository: LeaderboardsRepository,
    configRepository: ConfigRepository,
    followRepository: FollowRepository
) : ViewModel() {

    /**
     * Callers push the profile to follow; nothing is emitted until something subscribes
     * downstream.
     */
    val onFavorite         = PublishSubject.create<StreamerProfile>()
    val favoriteResult:    Observable<Unit>
    val streamerProfiles:  Observable<StreamerProfileWithLikesAndViews>
    val errors:            Observable<Throwable>
    val renderConfig:      Observable<UserRenderConfig>
    val aboutMaxLines:     Observable<Int>

    init {
        // switchMap drops the pending follow when a newer favorite arrives, and Unit is emitted
        // only after followUser completes.
        favoriteResult = onFavorite
            .switchMap {
                followRepository.followUser(it.tmgUserId)
                    .andThen(Observable.just(Unit))
            }

        // The wrapper is built once the diamonds record emits, and its likes and views keep their
        // default of 0.
        val results = metadataRepository.getStreamerProfile(tmgUserId)
            .flatMap { profile ->
                leaderboardsRepository.getDiamondsRecord(profile.tmgUserId, "")
                    .map { StreamerProfileWithLikesAndViews(streamerProfile = profile) }
            }
            .subscribeOn(Schedulers.io())
            .toObservable()
            // Reload the profile after each favorite action
            .repeatWhen { favoriteResult }
            .toResults()
            .replay(1).refCount()

        // One config subscription feeds both mapped streams, and it stays active while either of
        // them has a subscriber.
        val configs = configRepository.liveConfig.subscribeOn(Schedulers.io()).replay(1).refCount()

        streamerProfiles = results.successData()
        errors           = results.errorsOf()
        // Recomputed on every config emission from the viewer extended end-screen section.
        renderConfig     = configs.map {
            val endScreen = it.getBroadcastEndConfig().viewerExtendedEndScreen
            UserRenderConfig(
                endScreen.showGender,
                endScreen.showLocation,
                endScreen.showAge,
                endScreen.hideIfNotEnoughData
            )
        }
        aboutMaxLines    = configs.map { it.getBroadcastEndConfig().viewerExtendedEndScreen.aboutMaxLines }
    }
}
