/*
 * Supplies leaderboard rows for one contest by combining the current user id, the contest, the
 * leaderboard config and one page of contest results, fetched at the current cursor, into a
 * ContestResultCombiner. The contest stream is shared, so the style and each load reuse one
 * upstream subscription. The cursor is the paging state: hasMore and getCursor read it, reset
 * clears it, and it is internal, so other code in the module can set it.
 */
package io.wondrous.sns.leaderboard.fragment.source

import com.jakewharton.rx.ReplayingShare
import com.meetme.util.time.SnsClock as Clock
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.leaderboard.LeaderboardSlice

class LeaderboardContestSource(
        private val leaderboardType: LeaderboardType.Contest,
        private val contestsRepository: ContestsRepository,
        profileRepository: SnsProfileRepository,
        configRepository: ConfigRepository,
        private val snsClock: Clock,
) : LeaderboardSource {

    /**
     * cache subscribes upstream once and replays the id to every later subscriber, so each
     * loadItems call does not query the profile repository again.
     */
    override val currentUserId: Observable<String> = profileRepository.getUserId().cache()

    private val config = configRepository.leaderboardConfig

    /**
     * ReplayingShare keeps one upstream subscription while subscribed and replays the latest
     * contest to new subscribers, such as style and loadItems.
     */
    private val contest = contestsRepository
            .getContest(leaderboardType.contestId)
.compose(ReplayingShare.instance())

    internal var cursor: String? = null

    override val style
        get() = contest.map {
            LeaderboardStyle(
                    winnersCount = it.style.winners,
                    winnerBgColor = it.style.primaryColor,
                    winnerDividerColor = it.style.secondaryColor
            )
        }

    override fun getItemVideoIds(item: LeaderboardItem.Item): Observable<List<String>> =
            Observable.defer(ContestItemsSupplier(item))

    override fun hasMore() = cursor != null

    override fun getCursor() = cursor

    override fun getIdsForItems(items: List<LeaderboardItem>?): Observable<List<String>> =
            Observable.defer(ContestItemsFunction(items, this))

    override fun loadItems(slice: LeaderboardSlice): Observable<List<LeaderboardItem>> {
        // combineLatest emits only once all four streams have emitted. The cursor argument is read
        // when loadItems is called, not on subscription.
        return Observable.combineLatest(
                currentUserId,
                contest,
                config,
                contestsRepository.joinContest(20, leaderboardType.contestId, cursor),
                ContestResultCombiner(this, 6))
    }

    override fun getUserDetails(): SnsLeaderboardsUserDetails? = null

    override fun reset() {
        // After this, hasMore returns false and the next loadItems requests with a null cursor.
        cursor = null
    }
}
