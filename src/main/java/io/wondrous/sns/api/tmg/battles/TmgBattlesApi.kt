/*
 * Declares the Retrofit endpoints of the battles service: matchmaking, challenges between
 * streamers, rematches, voting with products, reporting, search by tag and per-user settings.
 * Retrofit builds each request from the annotations, putting @Path values in the URL, @Query
 * values in the query string and @Field values in a form-encoded body. Calls that return
 * Completable only signal success or failure. Single calls parse the body into the named response
 * type. Error handling is left to the caller or to a wrapping implementation.
 */
package io.wondrous.sns.api.tmg.battles

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.battles.model.TmgSnsBattle
import io.wondrous.sns.api.tmg.battles.response.BattleChallengesResponse
import io.wondrous.sns.api.tmg.battles.response.BattlesSettingsResponse
import io.wondrous.sns.api.tmg.battles.response.OpponentsResponse
import io.wondrous.sns.api.tmg.battles.response.TagsResponse
import io.wondrous.sns.api.tmg.battles.response.TmgBattleSkipResponse
import io.wondrous.sns.api.tmg.battles.response.TmgBattleVoteResponse
import io.wondrous.sns.api.tmg.battles.response.TmgBattlesSearchResponse
import io.wondrous.sns.api.tmg.battles.response.TmgChallengerStreamClientResponse
import io.wondrous.sns.api.tmg.economy.response.ListGiftsResponse
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgBattlesApi {

    /**
     * Retrofit leaves out a null query parameter, so a null sort or cursor is simply absent from
     * the URL rather than sent as a value.
     */
    @GET("battles/products")
    fun getProducts(
        @Query("sort") sort: String?,
        @Query("cursor") cursor: String?
    ): Single<ListGiftsResponse>

    @DELETE("battles/battles/{battleId}")
    fun skipBattle(@Path("battleId") battleId: String): Single<TmgBattleSkipResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, replacing any path in
     * the base URL, unlike the relative paths of the other endpoints; the reported user goes in
     * the form body.
     */
    @FormUrlEncoded
    @PUT("/battles/reporting/{battleId}")
    fun reportUser(
        @Path("battleId") battleId: String,
        @Field("networkUserId") userId: String
    ): Completable

    @DELETE("battles/matches")
    fun cancelMatchmaking(): Completable

    @PUT("battles/rematch/{battleId}")
    fun rematchBattle(@Path("battleId") battleId: String): Completable

    @DELETE("battles/rematch/{battleId}")
    fun cancelRematch(@Path("battleId") battleId: String): Completable

    /**
     * This is a PUT with both ids in the path and no body, yet it returns the parsed challenger
     * stream client.
     */
    @PUT("battles/battles/{battleId}/stream-client-id/{streamClientId}")
    fun getChallengerStreamClient(
        @Path("battleId") battleId: String,
        @Path("streamClientId") streamClientId: String
    ): Single<TmgChallengerStreamClientResponse>

    @DELETE("battles/challenges/{challengeId}")
    fun deleteChallenge(@Path("challengeId") challengeId: String): Completable

    @GET("battles/broadcast/{broadcastId}")
    fun getBattle(@Path("broadcastId") broadcastId: String): Single<TmgSnsBattle>

    /**
     * Here cursor is required, unlike the nullable cursor of getProducts; a null tags is left out
     * of the query.
     */
    @GET("battles/search/")
    fun searchBattles(
        @Query("cursor") cursor: String,
        @Query("tags") tags: String?
    ): Single<TmgBattlesSearchResponse>

    @GET("battles/battles/tags")
    fun getTags(): Single<TagsResponse>

    @GET("battles/opponents")
    fun getOpponents(
        @Query("type") type: String?
    ): Single<OpponentsResponse>

    @GET("battles/settings/{userId}")
    fun getBattlesSettings(@Path("userId") userId: String?): Single<BattlesSettingsResponse>

    @DELETE("battles/challenges")
    fun cancelChallenges(): Completable

    /**
     * The battle challenges that other streamers sent the streamer [userId] (null: the caller) and
     * that are still open.
     */
    @GET("battles/challenges")
    fun getChallenges(@Query("userId") userId: String?): Single<BattleChallengesResponse>

    /**
     * All values except the path id go into the form body; Retrofit skips a null duration, so the
     * request then carries no duration field.
     */
    @FormUrlEncoded
    @PUT("battles/challenges/{challengeId}")
    fun updateChallenge(
        @Path("challengeId") challengeId: String,
        @Field("broadcastId") broadcastId: String,
        @Field("streamClientId") streamClientId: Int,
        @Field("opponentId") opponentId: String,
        @Field("tag") tag: String,
        @Field("duration") duration: Int?
    ): Completable

    @FormUrlEncoded
    @POST("battles/challenges/{challengeId}")
    fun respondToChallenge(
        @Path("challengeId") challengeId: String,
        @Field("action") action: String,
        @Field("broadcastId") broadcastId: String,
        @Field("streamClientId") streamClientId: Int
    ): Completable

    /**
     * The tag travels in the query string while streamClientId goes in the form body of the same
     * PUT.
     */
    @FormUrlEncoded
    @PUT("battles/matches")
    fun joinMatches(@Query("tag") tag: String, @Field("streamClientId") streamClientId: Int): Completable

    /**
     * battlerId is sent under the form key userId, next to the product used for the vote.
     */
    @PUT("battles/battles/{battleId}/votes/{voteId}")
    @FormUrlEncoded
    fun voteForBattler(
        @Path("battleId") battleId: String,
        @Path("voteId") voteId: String,
        @Field("productId") productId: String,
        @Field("userId") battlerId: String
    ): Single<TmgBattleVoteResponse>

    @POST("battles/settings")
    @FormUrlEncoded
    fun updateSettings(@Field("name") name: String, @Field("value") value: Boolean): Completable
}
