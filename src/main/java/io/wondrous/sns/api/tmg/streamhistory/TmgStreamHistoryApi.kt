/*
 * Declares Retrofit GET endpoints that page through broadcast history, each returning an RxJava
 * Single that emits one parsed response. Three calls target one broadcast through the broadcastId
 * path segment, while fetchHistory lists broadcasts without an id. Every call takes a limit and an
 * optional cursor, and Retrofit leaves a null cursor out of the query string.
 */
package io.wondrous.sns.api.tmg.streamhistory

import io.reactivex.Single
import io.wondrous.sns.api.tmg.streamhistory.response.TmgStreamHistoryResponse
import io.wondrous.sns.api.tmg.streamhistory.response.TmgStreamNewFansResponse
import io.wondrous.sns.api.tmg.streamhistory.response.TmgStreamTopGiftersResponse
import io.wondrous.sns.api.tmg.streamhistory.response.TmgStreamViewersResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgStreamHistoryApi {
    /**
     * These paths begin with a slash, so Retrofit resolves them against the host root of the base
     * URL and drops any path the base URL carries.
     */
    @GET("/broadcast-history/history/{broadcastId}/top-gifters")
    fun fetchTopGifters(
        @Path(value = "broadcastId") broadcastId: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "cursor") cursor: String?
    ): Single<TmgStreamTopGiftersResponse>

    @GET("/broadcast-history/history/{broadcastId}/new-fans")
    fun fetchNewFans(
        @Path(value = "broadcastId") broadcastId: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "cursor") cursor: String?
    ): Single<TmgStreamNewFansResponse>

    @GET("/broadcast-history/history/{broadcastId}/viewers")
    fun fetchViewers(
        @Path(value = "broadcastId") broadcastId: String,
        @Query(value = "limit") limit: Int,
        @Query(value = "cursor") cursor: String?
    ): Single<TmgStreamViewersResponse>

    @GET("/broadcast-history/history")
    fun fetchHistory(
        @Query(value = "limit") limit: Int,
        @Query(value = "cursor") cursor: String?
    ): Single<TmgStreamHistoryResponse>
}
