package io.wondrous.sns.leaderboard.fragment.source

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function4
import io.wondrous.sns.data.config.LeaderboardConfig
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.contests.SnsContestState
import io.wondrous.sns.data.model.LeaderboardPage
import io.wondrous.sns.data.model.SnsPillType
import io.wondrous.sns.data.model.SnsUserDetails.Companion.activeBroadcastId
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import java.util.concurrent.Callable

/**
 * Turns a page of a contest's leaderboard ([LeaderboardPage]) into its rows: the contest's banner
 * and, while it runs and the config shows contest time, its countdown above the first page, then
 * the ranked users. The page's cursor becomes the source's next page. The second argument of
 * its caller (6) sets no row here.
 */
class ContestResultCombiner(
    private val source: LeaderboardContestSource,
    @Suppress("unused") private val headerRows: Int
) : Function4<String, SnsContest, LeaderboardConfig, Any, List<LeaderboardItem>> {

    override fun apply(currentUserId: String, contest: SnsContest, config: LeaderboardConfig, result: Any): List<LeaderboardItem> {
        val page = result as LeaderboardPage
        val firstPage = source.getCursor() == null
        source.cursor = page.nextCursor
        val rows = mutableListOf<LeaderboardItem>()
        if (firstPage) {
            rows += LeaderboardItem.Banner(contest.style.bannerImageUrl, contest.style.siteUrl, contest.style)
            if (config.isShowContestTime() && contest.state != SnsContestState.FINALIZED) {
                rows += LeaderboardItem.ContestCountdown(contest.endTimeMs, contest.style)
            }
        }
        page.items.mapTo(rows) {
            LeaderboardItem.Contest(
                earnings = it.score,
                isFollowed = it.isFollowed,
                isUserMe = it.userDetails.tmgUserId == currentUserId,
                userDetails = it.userDetails,
                isLive = it.userDetails.activeBroadcastId != null,
                style = contest.style,
                pillType = SnsPillType.DIAMONDS,
                sweetSpot = contest.sweetSpotPositions
            )
        }
        // A contest nobody has entered yet shows the empty state rather than a lone banner.
        return if (firstPage && page.items.isEmpty()) emptyList() else rows
    }
}

/** The stream that a contest row's user is live in, if any. */
class ContestItemsSupplier(private val item: LeaderboardItem.Item) : Callable<ObservableSource<List<String>>> {

    override fun call(): ObservableSource<List<String>> = Observable.just(listOfNotNull(item.userDetails.activeBroadcastId))
}

/** The streams that the users of a contest leaderboard's rows are live in, in row order. */
class ContestItemsFunction(
    private val items: List<LeaderboardItem>?,
    @Suppress("unused") private val source: LeaderboardSource
) : Callable<ObservableSource<List<String>>> {

    override fun call(): ObservableSource<List<String>> =
        Observable.just(items.orEmpty().filterIsInstance<LeaderboardItem.Item>().mapNotNull { it.userDetails.activeBroadcastId })
}
