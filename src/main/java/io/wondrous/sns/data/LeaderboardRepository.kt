package io.wondrous.sns.data

import io.reactivex.Observable
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.data.model.leaderboard.GetLeaderboardResponse

/**
 * The global leaderboards (most popular, top diamonds), a page of 20 from [offset] for a period.
 */
interface LeaderboardRepository {

    fun getLeaderboard(sort: GlobalLeaderboardSort, period: String, offset: Int): Observable<GetLeaderboardResponse>
}
