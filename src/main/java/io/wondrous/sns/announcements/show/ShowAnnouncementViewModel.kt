/*
 * Builds the reactive state for one show announcement screen: it finds the announcement by showId,
 * loads its streamer's details, and derives the page URL, name, avatar, live status and favorite
 * state from them. View input arrives through the PublishSubject fields and leaves as streams such
 * as profileOpen, broadcastId and dismiss. Favorite clicks fold into a local state, and each
 * change after the first is sent to FollowRepository, whose result feeds isFavorite and events.
 */
package io.wondrous.sns.announcements.show

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.filterDefinedOptions
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.announcements.GetAnnouncementUseCase
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.SnsUserDetails.Companion.activeBroadcastId
import io.wondrous.sns.data.model.announcement.ShowAnnouncement
import io.wondrous.sns.data.model.userids.TmgUserId
import org.funktionale.option.Option
import org.funktionale.option.toOption

class ShowAnnouncementViewModel(
    val showId: String,
    getAnnouncementUseCase: GetAnnouncementUseCase,
    val profile: SnsProfileRepository,
    metadata: MetadataRepository,
    private val follows: FollowRepository,
) : ViewModel() {

    /**
     * Picks the ShowAnnouncement whose id equals showId; first throws NoSuchElementException when
     * none matches, which errors this stream. replay(1).refCount() shares one upstream
     * subscription and hands the latest show to late subscribers.
     */
    private val show = getAnnouncementUseCase
        .repository
        .announcements
        .map { announcements ->
            announcements.filterIsInstance<ShowAnnouncement>().first { it.id == showId }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    private val currentUserId = profile.getUserId()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * Each show loads its owner's details on the io scheduler; replaying the result lets
     * streamerProfile and profileError share one fetch.
     */
    private val profileResult = show
        .flatMapSingle { announcement ->
            metadata.getUserDetails(announcement.userId.toKey())
                .subscribeOn(Schedulers.io())
        }
        .toResult()
        .replay(1)
        .refCount()

    private val streamerProfile = profileResult.successData()
    private val profileError = profileResult.errorsOf().map { }

    val closeClick = PublishSubject.create<Unit>()

    val webPageUrl = show
        .toResult()
        .successData()
        .map { it.webPageUrl }

    val profilePicSquare = streamerProfile
        .map { it.avatarUrl.toOption() }

    val fullName = streamerProfile.map { it.fullName }

    val favoriteClick = PublishSubject.create<Unit>()

    val favoriteStateChange = PublishSubject.create<Boolean>()

    /**
     * Replayed so localIsFavorite and canFavorite read the same value. Because localIsFavorite
     * starts with take(1) of this, clicks and state changes sent before it emits are lost.
     */
    private val initialFavoriteState = streamerProfile
        .map { it.relations.following }
        .replay(1)
        .refCount()

    /**
     * Local favorite state of the streamer: starts with the profile's state, a click toggles it
     * and a state change sets it.
     */
    private val localIsFavorite = Observable.merge(
        favoriteClick.map<Option<Boolean>> { Option.None },
        favoriteStateChange.map<Option<Boolean>> { Option.Some(it) },
    )
        .startWith(initialFavoriteState.take(1).map<Option<Boolean>> { Option.Some(it) })
        .scan { state, change -> mapFavoriteChange(state, change) }
        .filter { it.isDefined() }
        .map { it.get() }

    /**
     * skip(1) drops the starting state so only user changes reach the network: starting false, one
     * click gives true, paired with the streamer's id and followed.
     */
    private val syncIsFavorite = localIsFavorite
        .skip(1)
        .withLatestFrom(
            streamerProfile,
            BiFunction<Boolean, SnsUserDetails, FavoriteChange> { isFavorite, streamer ->
                FavoriteChange(streamer.tmgUserId, isFavorite)
            },
        )
        .flatMap { syncFavorite(it) }
        .share()

    /**
     * Shows the starting state, then only values from syncFavorite, so a click shows once its
     * request ends.
     */
    val isFavorite = Observable.merge(
        localIsFavorite.take(1),
        syncIsFavorite,
    )

    /**
     * Emits when a sync yields true: a follow that succeeded, or an unfollow that failed.
     */
    val events = syncIsFavorite
        .filter { it }
        .map { }

    /**
     * Recomputed whenever either the streamer or the current user id emits.
     */
    private val isSelf = Observable
        .combineLatest(
            streamerProfile,
            currentUserId,
            BiFunction<SnsUserDetails, String, Boolean> { streamer, id -> streamer.tmgUserId == id },
        )
        .replay(1)
        .refCount()

    /**
     * Emits once both the follow state and isSelf hold a value.
     */
    val canFavorite = Observable
        .combineLatest(
            initialFavoriteState,
            isSelf,
            BiFunction<Boolean, Boolean, Boolean> { favorite, self -> !favorite && !self },
        )

    val liveClick = PublishSubject.create<Unit>()

    private val activeBroadcastId = streamerProfile
        .map { it.activeBroadcastId.toOption() }
        .share()

    val isLive = activeBroadcastId.map { it.isDefined() }

    val profileClick = PublishSubject.create<Unit>()

    /**
     * isSelf is fixed at click time; clicks before both the streamer and the user id have emitted
     * are dropped.
     */
    val profileOpen = profileClick
        .withLatestFrom(
            streamerProfile,
            currentUserId,
            Function3<Unit, SnsUserDetails, String, ProfileOpen> { _, streamer, id ->
                ProfileOpen(
                    streamer,
                    streamer.tmgUserId == id
                )
            },
        )

    val broadcastId = liveClick
        .withLatestFrom(activeBroadcastId, BiFunction<Unit, Option<String>, Option<String>> { _, id -> id })
        .filterDefinedOptions()
        .share()

    /**
     * Closes after a live broadcast is chosen, on close click, or when loading the streamer's
     * details fails.
     */
    val dismiss = Observable.merge(
        broadcastId.map { },
        closeClick,
        profileError,
    )

    /** A defined change sets the favorite state; an empty one toggles the current state. */
    private fun mapFavoriteChange(state: Option<Boolean>, change: Option<Boolean>): Option<Boolean> {
        // Lazy, so it runs only for an empty change: Some(true) gives Some(false), and an empty
        // state stays empty.
        val toggle: () -> Option<Boolean> = {
            if (state.isEmpty()) Option.None else Option.Some(!state.get())
        }
        return if (change.isDefined()) change else toggle()
    }

    /**
     * Follows or unfollows on io and emits the requested state; on error it emits the opposite, so
     * isFavorite shows the old value again.
     */
    private fun syncFavorite(change: FavoriteChange): Observable<Boolean> =
        (if (change.isFavorite) follows.followUser(change.id) else follows.unfollowUser(change.id))
            .subscribeOn(Schedulers.io())
            .andThen(Observable.just(change.isFavorite))
            .onErrorReturnItem(!change.isFavorite)

    data class FavoriteChange(
        @TmgUserId val id: String,
        val isFavorite: Boolean,
    )

    data class ProfileOpen(
        val details: SnsUserDetails,
        val isSelf: Boolean,
    )
}
