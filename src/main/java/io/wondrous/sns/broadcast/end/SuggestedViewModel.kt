package io.wondrous.sns.broadcast.end

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.CachedPaginationViewModel
import io.wondrous.sns.broadcast.end.viewer.data.SuggestionFollowButtonState
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastInListParams
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.MetadataItem
import java.util.concurrent.TimeUnit
import androidx.lifecycle.map
import io.reactivex.schedulers.Schedulers

internal open class SuggestedViewModel(
    val followRepository: FollowRepository,
    followSource: String,
    broadcastSource: String,
    factory: CachedPaginationDataSource.Factory<String, MetadataItem>
) : CachedPaginationViewModel<MetadataItem, CachedPaginationDataSource.Factory<String, MetadataItem>>(
    factory,
    PAGE_SIZE
) {

    companion object {
        private const val PAGE_SIZE = 20
    }

    val followedItems: HashSet<MetadataItem> = hashSetOf()

    val suggestionClickSubject: PublishSubject<MetadataItem> = PublishSubject.create()
    val updateFollowSubject: PublishSubject<MetadataItem> = PublishSubject.create()

    val suggestions = pagedList

    val suggestionsVisibility = pagedList.map { it.isNotEmpty() }

    // Accumulates every item seen as followed across page loads
    val suggestionsFollowState = pagedList.map { pagedList ->
        followedItems.removeAll { it.broadcast.userDetails?.relations?.following != true }
        followedItems.addAll(pagedList.snapshot().filter { it.broadcast.userDetails?.relations?.following == true })
        // Return a copy so observers hold a snapshot that later page loads do not change; items
        // no longer followed are removed before new ones are added.
        followedItems.toSet()
    }

    /**
     * Debounce keeps only the last toggle within 200 ms for each user, and concatMap sends the
     * resulting requests in order.
     */
    val followUpdates: Observable<SuggestionFollowButtonState> = updateFollowSubject
        // a tap flips the item's follow state; the state after the last tap is sent
        .doOnNext { item -> item.broadcast.userDetails?.relations?.let { it.following = !it.following } }
        .groupBy { it.broadcast.userDetails?.tmgUserId }
        .flatMap { group -> group.debounce(200, TimeUnit.MILLISECONDS) }
        .subscribeOn(Schedulers.io())
        .concatMap {
            // The item's current isFollowing flag is the target state: true sends a follow, false
            // an unfollow.
            if (it.broadcast.userDetails?.relations?.following == true) {
                followRepository.followUser(it.broadcast.userDetails!!.tmgUserId, followSource, null)
                    .toSingle { SuggestionFollowButtonState(it, true) }
            } else {
                followRepository.unfollowUser(it.broadcast.userDetails!!.tmgUserId)
                    .toSingle { SuggestionFollowButtonState(it, false) }
            }.toObservable().onErrorResumeNext(Observable.empty<SuggestionFollowButtonState>()) as Observable<SuggestionFollowButtonState>
        }

    /**
     * Each click opens a list holding only the clicked item, starting at index 0.
     */
    val broadcastNavigations: Observable<ViewLiveBroadcastInListParams> =
        suggestionClickSubject.map { videoItem ->
            ViewLiveBroadcastInListParams(
                broadcastIds = listOf(videoItem.broadcast.objectId),
                position = 0,
                source = broadcastSource)
        }
}
