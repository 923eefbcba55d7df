package io.wondrous.sns.api.parse

import io.reactivex.Single

/**
 * The Parse server's global leaderboards: the users that a sort ranks over a period, a page at a time.
 */
class ParseLeaderboardApi constructor(
    private val parseClient: ParseClient
) {

    /**
     * A page of [limit] users from [offset] of those that [sort] ("diamonds", "popular") ranks over
     * [period]: its "leaders" (each "user", "score", "rank", "isFollowed"), the caller's own entry
     * ("self", none while the caller is not ranked) and the "totalCount" of users ranked.
     */
    fun getLeaderboard(sort: String, period: String, offset: Int, limit: Int): Single<Map<String, Any?>> =
        ParseFunction(FUNCTION_GET_LEADERBOARD, hashMapOf<String, Any>(
            PARAMETER_SORT to sort, PARAMETER_PERIOD to period, PARAMETER_OFFSET to offset, PARAMETER_LIMIT to limit
        )).single(parseClient)

    companion object {
        private const val FUNCTION_GET_LEADERBOARD = "sns-leaderboard:getLeaderboard"
        private const val PARAMETER_SORT = "sort"
        private const val PARAMETER_PERIOD = "period"
        private const val PARAMETER_OFFSET = "offset"
        private const val PARAMETER_LIMIT = "limit"
    }
}
