/*
 * Supplies global leaderboard rows through offset paging, mapping each response into leaders while
 * updating the source's paging flags and the user's own position. reset only rewinds the offset.
 */
package io.wondrous.sns.leaderboard.fragment.source

import io.reactivex.Observable
import io.wondrous.sns.data.LeaderboardRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.leaderboard.LeaderboardSlice

class LeaderboardGlobalSource(
        private val leaderboardType: LeaderboardType.Global,
        private val leaderboardRepository: LeaderboardRepository,
        private val videoRepository: VideoRepository,
        private val profileRepository: SnsProfileRepository,
) : LeaderboardSource {

    override val currentUserId: Observable<String> = profileRepository.getUserId().cache()

    override val style get() = Observable.just(LeaderboardStyle.DEFAULT)

    /**
     * Taken from the latest response, so it is null until a page has been mapped.
     */
    private var userDetails: SnsLeaderboardsUserDetails? = null
    private var hasMore: Boolean = true
    private var offset = 0

    override fun reset() {
        offset = 0
    }

    /**
     * Looks up broadcasts by the item's objectId and keeps only each broadcast's objectId.
     */
    override fun getItemVideoIds(item: LeaderboardItem.Item): Observable<List<String>> =
            videoRepository.getBroadcasts(item.objectId)
                    .toObservable()
                    .map { videos -> videos.map { it.objectId } }

    override fun hasMore() = hasMore

    override fun getCursor(): String? = null

    /**
     * Always an empty list, whatever the items.
     */
    override fun getIdsForItems(items: List<LeaderboardItem>?): Observable<List<String>> = Observable.just(emptyList())

    override fun loadItems(slice: LeaderboardSlice): Observable<List<LeaderboardItem>> {
        // The offset is passed when loadItems is called. The fields below change only when a
        // response passes through map.
        val leaders = leaderboardRepository.getLeaderboard(
                leaderboardType.leaderboardId,
                slice.period(),
                offset
        )
                .map { response ->
                    hasMore = offset + response.leaders.size < response.totalCount
                    // Moves forward by 20 whatever the response size, so with the example above
                    // the next call requests offset 20.
                    offset = (offset + 20).coerceAtLeast(0)
                    userDetails = response.selfUserPosition
                    response.leaders
                }
        // Emits once both the user id and the leaders are available.
        return Observable.combineLatest(currentUserId, leaders, GlobalResultCombiner(0))
    }

    override fun getUserDetails() = userDetails
}
