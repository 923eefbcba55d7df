package io.wondrous.sns.broadcast.end

import io.reactivex.subjects.PublishSubject
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.CachedPaginationViewModel
import io.wondrous.sns.broadcast.end.viewer.data.FollowButtonState
import io.wondrous.sns.broadcast.end.viewer.data.SuggestionFollowButtonState
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastInListParams
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.BroadcastViewerVideosQuery
import io.wondrous.sns.data.model.MetadataItem
import java.util.concurrent.TimeUnit
import unnamed.CollectionCapacity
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

    val suggestionClickSubject: b_2<MetadataItem> = CollectionCapacity.createSubject("create<VideoItem>()")
    val updateFollowSubject: b_2<MetadataItem> = CollectionCapacity.createSubject("create<VideoItem>()")

    // Accumulates every item seen as followed across page loads
    val suggestionsFollowState = LiveDataUtils.mapLiveData(pagedList) { pagedList ->
        followedItems.addAll(pagedList.snapshot().filter { it.tmgUser.communityState.isFollowing })
        // Return a copy so observers hold a snapshot that later page loads do not change; items
        // are only ever added here, never removed.
        followedItems.toSet()
    }

    /**
     * Debounce keeps only the last toggle within 200 ms, and switchMap drops an earlier pending
     * request once a newer item arrives.
     */
    val followUpdates: Observable<SuggestionFollowButtonState> = updateFollowSubject
        .debounce(200, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .switchMap {
            // The item's current isFollowing flag is the target state: true sends a follow, false
            // an unfollow.
            if (it.tmgUser.communityState.isFollowing) {
                followRepository.follow(it.tmgUser.id.toInt(), followSource)
                    .toSingle { SuggestionFollowButtonState(it, FollowButtonState.ONLINE) }
            } else {
                followRepository.unFollow(it.tmgUser.id.toInt(), followSource)
                    .toSingle { SuggestionFollowButtonState(it, FollowButtonState.OFFLINE) }
            }.toObservable() as Observable<SuggestionFollowButtonState>
        }

    /**
     * Each click opens a list holding only the clicked item, starting at index 0.
     */
    val broadcastNavigations: Observable<ViewLiveBroadcastInListParams> =
        suggestionClickSubject.map { videoItem ->
            ViewLiveBroadcastInListParams(
                featuredVideo = videoItem.video,
                itemsToShare = listOf(videoItem),
                originalIndex = 0,
                source = broadcastSource,
                showFollow = true,
                sortBy = BroadcastViewerVideosQuery.SortBy.CUSTOM)
        }
}
