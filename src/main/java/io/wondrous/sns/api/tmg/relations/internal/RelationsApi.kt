/*
 * Declares the Retrofit endpoints for a user's relations: blocking and unblocking users, listing
 * blocked users, listing bouncers and removing bouncers. Every write call returns a Completable
 * with no body to read. The two list calls return a Single of TmgRelationsResponse and page
 * through results with a limit and a cursor.
 */
package io.wondrous.sns.api.tmg.relations.internal

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.relations.response.TmgRelationsResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Query

interface RelationsApi {

    /**
     * userIdsList goes out as a single query value; TmgRelationsApi joins the ids with commas
     * before calling.
     */
    @PUT("relations/blocked")
    public fun blockUsers(@Query("userIds") userIdsList: String): Completable

    /**
     * Takes the same comma-joined id string as blockUsers.
     */
    @DELETE("relations/blocked")
    public fun unblockUsers(@Query("userIds") userIdsList: String): Completable

    /**
     * Sends query, limit and cursor as strings; the caller passes an empty string when there is no
     * search text.
     */
    @GET("relations/blocked")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    public fun getBlockedUsers(
        @Query("query") searchQuery: String,
        @Query("limit") limit: String,
        @Query("cursor") cursor: String
    ): Single<TmgRelationsResponse>

    /** The caller's bouncers, in the shape of the blocked users (their time is when they were added). */
    @GET("relations/bouncers")
    public fun getBouncers(
        @Query("query") searchQuery: String,
        @Query("limit") limit: String,
        @Query("cursor") cursor: String
    ): Single<TmgRelationsResponse>

    /**
     * Takes the same comma-joined id string as blockUsers.
     */
    @DELETE("relations/bouncers")
    public fun removeBouncers(@Query("userIds") userIdsList: String): Completable
}
