/*
 * Turns a finished broadcast's id into reactive state for the viewer's end screen: streamer avatar
 * and name, top gifters, the follow button, and profile and fans navigation. The broadcast info is
 * fetched once and shared through replay(1).refCount(), so every derived stream reuses one result
 * while subscribed. Views push clicks into the three PublishSubjects. The follow stream toggles
 * state per click and calls the follow repository. Profile clicks are routed by whether the
 * streamer's profile belongs to the host app. Top gifters come from the economy config and stream
 * history and are exposed as LiveData.
 */
package io.wondrous.sns.broadcast.end.viewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.broadcast.end.viewer.data.FansData
import io.wondrous.sns.broadcast.end.viewer.data.FollowButtonStateData
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.DataSnsUserDetails
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.data.model.SnsTopGifter
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.SnsUserDetails
import logging.Logger
import org.funktionale.option.Option
import org.funktionale.option.toOption
import tracking.BroadcastTracker

class BroadcastEndViewerViewModel(
    broadcastId: String,
    isStreamerFollowingDefault: Boolean,
    private val configRepository: ConfigRepository,
    private val followRepository: FollowRepository,
    private val videoRepository: VideoRepository,
    private val streamHistoryRepository: StreamHistoryRepository,
    broadcastTracker: BroadcastTracker,
    logger: Logger
) : ViewModel() {

    val onShowProfileClickSubject = PublishSubject.create<SnsUserDetails>()
    val onStreamerFollowButtonClickSubject = PublishSubject.create<Unit>()
    val showAllViewersSubject = PublishSubject.create<Unit>()

    /**
     * Whether suggestions show on the end screen; a failed config load yields false and ends the
     * stream.
     */
    val liveConfigEnabled = configRepository.liveConfig
        .subscribeOn(Schedulers.io())
        .map { it.getBroadcastEndConfig().suggestionsEnabled }
        .onErrorReturnItem(false)

    /**
     * Emits only the broadcast's data. Failed results are logged and swallowed by the ignored
     * errors branch, which is merged in only to keep the logging subscribed. The inner replay lets
     * both filters share one request.
     */
    val broadcast = videoRepository.getBroadcastInfo(broadcastId)
        .toObservable()
        .subscribeOn(Schedulers.io())
        .toResults()
        .replay(1).refCount()
        .let { broadcastResult ->
            val errors = broadcastResult
                .filter { it.isError }
                .map { it.error }
                .doOnNext { logger.error(it) }
                .ignoreElements()
            broadcastResult
                .filter { it.isSuccess }
                .map { it.data }
                .mergeWith(errors.toObservable())
        }
        .replay(1).refCount()

    val topGiftersLiveData: LiveData<Boolean>
    val topGiftersAllLiveData: LiveData<List<SnsTopGifter>>

    init {
        // With gifts disabled the list is empty; otherwise one page of up to three gifters is
        // fetched and trimmed to three. Any error becomes an empty list, and share() lets both
        // LiveData use one upstream.
        val topGiftersObservable = configRepository.economyConfig
            .subscribeOn(Schedulers.io())
            .map(EconomyConfig::isEnabled)
            .switchMap { giftsEnabled ->
                if (giftsEnabled) streamHistoryRepository.getTopGiftersPage(broadcastId, TOP_GIFTERS_TO_SHOW, null).map { it.list }.toObservable()
                else Observable.just(emptyList<SnsTopGifter>())
            }
            .map { it.take(TOP_GIFTERS_TO_SHOW) }
            .onErrorReturn { emptyList() }
            .share()

        // True only with at least three gifters; for example, two gifters give false.
        topGiftersLiveData = topGiftersObservable
            .map { it.size >= TOP_GIFTERS_TO_SHOW }
            .toLiveDataStream()

        topGiftersAllLiveData = topGiftersObservable
            .toLiveDataStream()
    }

    val profilePicUrl: Observable<String> = broadcast.map { it.userDetails?.avatarUrl ?: "" }
    val streamerFirstName: Observable<Option<String>> = broadcast.map { it.userDetails?.firstName.toOption() }
    val shouldShowFollowButton = Observable.just(!isStreamerFollowingDefault)

    /**
     * scan flips the default on each click and skip(1) drops the seed. With a default of false,
     * the first click follows (and tracks) and the second unfollows. withLatestFrom drops clicks
     * until a broadcast with user details has arrived. switchMap disposes a repository call still
     * running when the next click comes.
     */
    val followStreamerButtonState = onStreamerFollowButtonClickSubject
        .subscribeOn(Schedulers.io())
        .scan(isStreamerFollowingDefault) { following, _ -> !following }
        .skip(1)
        .withLatestFrom(broadcast.filter { it.userDetails != null }) { following, summary -> following to summary }
        .switchMap { (following, summary) ->
            val userId = summary.userDetails!!.tmgUserId
            if (following) {
                broadcastTracker.trackFollow(broadcastId, userId)
                followRepository.followUser(userId).toSingleDefault(true).toObservable()
            } else {
                followRepository.unfollowUser(userId).toSingleDefault(false).toObservable()
            }
        }
        .map { FollowButtonStateData(broadcastId, it) }

    /**
     * Re-emits the streamer's details after each completed follow or unfollow.
     */
    val streamerDetails = followStreamerButtonState
        .switchMap { broadcast }
        .filter { it.userDetails != null }
        .map { it.userDetails }

    val showProfileEvent: Observable<LiveDataEvent<SnsUserDetails>>

    val showFanProfileEvent: Observable<LiveDataEvent<SnsUserDetails>>

    init {
        // Starts as true, so clicks before the repository answers take the host-app profile path.
        val isHostAppProfile = broadcast
            .map { it.userDetails.toOption() }
            .filter { it.isDefined() }
            .switchMap { followRepository.isHostAppProfile(it.get()) }
            .startWith(true)
            .replay(1).refCount()

        // pairs each clicked profile with whether it belongs to the host app
        val showProfile = onShowProfileClickSubject
            .withLatestFrom(isHostAppProfile) { details, hostAppProfile -> hostAppProfile to details }

        showProfileEvent = showProfile
            .filter { it.first }
            .map { LiveDataEvent(it.second) }

        showFanProfileEvent = showProfile
            .filter { !it.first }
            .map { LiveDataEvent(it.second) }
    }

    /**
     * Each show-all click emits the broadcast's objectId and the streamer's tmgUserId once a
     * broadcast with user details is known.
     */
    val fansData = showAllViewersSubject.switchMap {
        broadcast.filter { it.userDetails != null }.map { FansData(it.objectId, it.userDetails!!.tmgUserId) }
    }

    companion object {
        private const val TOP_GIFTERS_TO_SHOW = 3
    }
}

/**
 * The gifter as a user of the live library, known by its network user id, for its profile.
 */
internal val SnsTopGifter.userDetails: SnsUserDetails
    get() = DataSnsUserDetails(networkUserId, networkUserId, object : SnsUser {
        // The id arguments and this objectId all reuse networkUserId. The network is the part
        // before the first ':', or the whole id when it has none.
        override val objectId = networkUserId
    }, SnsSocialNetwork(networkUserId.substringBefore(':')), profilePicSquare = photo.square, fullName = fullName)
