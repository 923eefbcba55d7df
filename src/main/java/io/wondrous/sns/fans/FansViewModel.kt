/*
 * Drives the fans leaderboard screen on top of the shared pagination view model, which it builds
 * with a FansDataSource factory. A FansModel pushed into fanModelSubject is looked up in the
 * user's fan record to attach a broadcast. The result is shared through fanModelReplay. Last
 * week's top fans and both profile-open events read from that shared stream, so an opened user is
 * paired with the current broadcast.
 */
package io.wondrous.sns.fans

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.meetme.util.androidx.lifecycle.toLiveData
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.PaginationViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SnsLeaderboardsRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer
import io.wondrous.sns.data.model.SnsUserDetails
import logging.Logger

open class FansViewModel(
    val snsLeaderboardsRepository: SnsLeaderboardsRepository,
    val followRepository: FollowRepository,
    val configRepository: ConfigRepository,
    features: SnsFeatures,
    val videoRepository: VideoRepository,
    val logger: Logger
) : PaginationViewModel<SnsTopFansLeaderboardViewer, FansDataSource.Factory>(FansDataSource.Factory(snsLeaderboardsRepository)) {

    companion object {
        const val DEFAULT_PAGE = 0
    }

    /**
     * Each pushed model triggers a fan-record request, and the subject keeps the latest model for
     * later subscribers.
     */
    val fanModelSubject: BehaviorSubject<FansModel> = BehaviorSubject.create()
    /**
     * As a BehaviorSubject it delivers only the most recent id to a subscriber that arrives later.
     */
    val openProfileTmgUserIdSubject: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * As a PublishSubject it loses details pushed while openProfileUserDetails has no observer.
     */
    val openProfileUserDetailsSubject: PublishSubject<SnsUserDetails> = PublishSubject.create()

    /**
     * replay(1).refCount() shares one fan-record pipeline among all subscribers and gives late
     * subscribers the latest result. Once every subscriber leaves, the upstream is disposed and
     * the next subscriber starts over. distinctUntilChanged skips a result equal to the previous
     * one, e.g. the same user, broadcast and period pushed twice.
     */
    val fanModelReplay: Observable<FansOptionalBroadcastModel> = fanModelSubject
        .observeOn(Schedulers.io())
        .flatMap { fanModel ->
            snsLeaderboardsRepository
                .getFanRecord(fanModel.userId)
                .map { snsUserDetails ->
                    FansOptionalBroadcastModel(fanModel.userId, snsUserDetails.broadcast, fanModel.period)
                }
        }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * The LAST_WEEKS_TOP_FANS feature is checked once, at construction. When it is off, the whole
     * chain is replaced by an empty MutableLiveData that never emits.
     */
    val lastWeeksTopFans: LiveData<List<SnsTopFansLeaderboardViewer>> =
        configRepository
            .leaderboardConfig
            // Emits only while last week's top fans are enabled in the config
            .flatMap { config ->
                if (config.isPreviousWeekTopEnabled()) Observable.just(true) else Observable.empty()
            }
            .switchMap {
                // switchMap drops the request for the previous user when a new model arrives, so
                // only the newest user's list is emitted.
                fanModelReplay.switchMap { model ->
                    snsLeaderboardsRepository.getLastWeeksTopFans(model.userId).toObservable()
                }
            }
            .takeIf { features.isEnabled(SnsFeature.LAST_WEEKS_TOP_FANS) }
            ?.subscribeOn(Schedulers.io())
            ?.onErrorResumeNext { t: Throwable ->
                logger.warn(t)
                // After an error the stream completes, so the LiveData keeps its last list and
                // gets no further updates.
                Observable.empty()
            }
            ?.toLiveData()
            ?: MutableLiveData<List<SnsTopFansLeaderboardViewer>>()

    /**
     * Emits the location display flag for every leaderboard config emission.
     */
    val locationDisplayEnabled: Observable<Boolean> = configRepository.leaderboardConfig
        .subscribeOn(Schedulers.io())
        .map { config ->
            config.isLocationDisplay()
        }

    /**
     * withLatestFrom pairs each opened id with the latest broadcast, and ids pushed before
     * fanModelReplay has emitted are dropped.
     */
    val openProfileTmgUserId: LiveData<Pair<String, Broadcast?>> =
        openProfileTmgUserIdSubject
            .observeOn(Schedulers.io())
            .withLatestFrom(fanModelReplay) { tmgUserId, model -> tmgUserId to model }
            .map { (tmgUserId, model) -> tmgUserId to model.broadcast }
            .subscribeOn(Schedulers.io())
            .toLiveData()
    /**
     * Uses the same pairing for full user details, which are likewise dropped until fanModelReplay
     * has emitted.
     */
    val openProfileUserDetails: LiveData<Pair<SnsUserDetails, Broadcast?>> =
        openProfileUserDetailsSubject
            .observeOn(Schedulers.io())
            .withLatestFrom(fanModelReplay) { userDetails, model -> userDetails to model }
            .map { (userDetails, model) -> userDetails to model.broadcast }
            .subscribeOn(Schedulers.io())
            .toLiveData()
}
