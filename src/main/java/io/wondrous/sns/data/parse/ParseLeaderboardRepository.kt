package io.wondrous.sns.data.parse

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.parse.ParseLeaderboardApi
import io.wondrous.sns.api.parse.model.parseUserDetails
import io.wondrous.sns.data.LeaderboardRepository
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.leaderboard.GetLeaderboardResponse
import io.wondrous.sns.data.parse.converters.ParseModelConverter

/**
 * The global leaderboards through the Parse server's leaderboard function: a page of [PAGE_SIZE]
 * users from an offset, ranked by the sort's name ("diamonds", "popular") over a period, with the
 * signed-in user's own standing.
 */
class ParseLeaderboardRepository(
    private val api: ParseLeaderboardApi,
    private val converter: ParseModelConverter
) : LeaderboardRepository {

    @Suppress("UNCHECKED_CAST")
    override fun getLeaderboard(sort: GlobalLeaderboardSort, period: String, offset: Int): Observable<GetLeaderboardResponse> =
        api.getLeaderboard(sort.name.lowercase(), period, offset, PAGE_SIZE)
            .onErrorResumeNext { error: Throwable -> Single.error(converter.toException(error)) }
            .map { result ->
                GetLeaderboardResponse(
                    (result["leaders"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>().map(::leaderOf),
                    (result["self"] as? Map<String, Any?>)?.let(::leaderOf),
                    (result["totalCount"] as? Number)?.toInt() ?: 0
                )
            }
            .toObservable()

    /** A ranked user: "user", its "score", "rank" and whether the signed-in user follows it ("isFollowed"). */
    @Suppress("UNCHECKED_CAST")
    private fun leaderOf(entry: Map<String, Any?>) = SnsLeaderboardsUserDetails(
        score = (entry["score"] as Number).toLong(),
        rank = (entry["rank"] as? Number)?.toInt() ?: -1,
        isFollowed = entry["isFollowed"] as? Boolean ?: false,
        userDetails = parseUserDetails(entry["user"] as Map<String, Any?>)
    )

    private companion object {
        /** As many as LeaderboardGlobalSource moves its offset by per page. */
        const val PAGE_SIZE = 20
    }
}
