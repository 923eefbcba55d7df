/*
 * Retrofit contest endpoints, each returning an RxJava Single. Contests can be listed or fetched
 * by id. A contest's leaderboard is paged by cursor. A user's contests come from one path that an
 * optional status query narrows.
 */
package io.wondrous.sns.api.tmg.contests

import io.reactivex.Single
import io.wondrous.sns.api.tmg.contests.model.TmgContest
import io.wondrous.sns.api.tmg.contests.response.TmgContestListResponse
import io.wondrous.sns.api.tmg.contests.response.TmgUserContestResponse
import io.wondrous.sns.api.tmg.leaderboards.response.LeaderboardResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgContestApi {

    @GET("/contests")
    fun getContests(): Single<TmgContestListResponse>

    @GET("/contests/{id}")
    fun getContest(@Path("id") contestId: String): Single<TmgContest>

    /**
     * The first page goes without a cursor (Retrofit drops a query parameter whose value is null);
     * a later page passes the previous page's nextCursor.
     */
    @GET("/contests/{id}/leaderboard")
    fun getContestLeaderboard(
        @Path("id") contestId: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<LeaderboardResponse>

    /**
     * Both user-contest calls use the same path. This one sends no status parameter, while
     * getUserContestsByStatus adds it.
     */
    @GET("/contests/users/{userId}")
    fun getUserContests(@Path("userId") userId: String): Single<TmgUserContestResponse>

    @GET("/contests/users/{userId}")
    fun getUserContestsByStatus(
        @Path("userId") userId: String,
        @Query("status") status: String
    ): Single<TmgUserContestResponse>
}
