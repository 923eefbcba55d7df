/*
 * Retrofit declarations for the challenge endpoints, each returning an RxJava Single: a
 * cursor-paged catalog read, one user's progress read, and a POST that claims one challenge and
 * returns its rewards.
 */
package io.wondrous.sns.api.tmg.challenges

import io.reactivex.Single
import io.wondrous.sns.api.tmg.challenges.catalog.TmgChallengesCatalog
import io.wondrous.sns.api.tmg.challenges.progress.TmgChallengeClaimResponse
import io.wondrous.sns.api.tmg.challenges.progress.TmgChallengesProgressResponse

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgChallengesApi {

    /**
     * A null cursor leaves the query parameter out; pass the previous page's nextCursor to
     * continue.
     */
    @GET("/live/challenges/catalog")
    fun getChallengesCatalog(
        @Query("cursor") cursor: String?
    ): Single<TmgChallengesCatalog>

    @GET("/promotions/challenges/users/{userId}")
    fun getChallengeProgress(@Path("userId") userId: String): Single<TmgChallengesProgressResponse>

    @POST("/promotions/challenges/{challengeId}/claim")
    fun claimChallenge(@Path("challengeId") challengeId: String): Single<TmgChallengeClaimResponse>
}
