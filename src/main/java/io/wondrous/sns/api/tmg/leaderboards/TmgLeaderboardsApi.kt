package io.wondrous.sns.api.tmg.leaderboards

import io.reactivex.Single
import io.wondrous.sns.api.tmg.leaderboards.response.DiamondsRecordResponse
import io.wondrous.sns.api.tmg.leaderboards.response.LeaderboardResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Pages through the personal board with cursor and size, passing the previous nextCursor; a null
 * target user or cursor is left out.
 */
interface TmgLeaderboardsApi {

    @GET("/leaderboards/personal/{networkUserID}/{currency}")
    fun getPersonalLeaderboard(
        @Path("networkUserID") networkUserId: String,
        @Path("currency") currency: String,
        @Query("period") period: String,
        @Query("targetId") targetId: String?,
        @Query("size") size: Int,
        @Query("cursor") cursor: String?
    ): Single<LeaderboardResponse>

    @GET("/leaderboards/record/{tmgUserId}/{currency}")
    fun getDiamondsRecord(
        @Path("tmgUserId") tmgUserId: String,
        @Path("currency") currency: String,
        @Query("period") period: String
    ): Single<DiamondsRecordResponse>
}
