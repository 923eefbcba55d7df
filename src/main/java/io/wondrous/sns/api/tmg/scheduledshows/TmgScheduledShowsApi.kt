/*
 * Declares the Retrofit endpoints for scheduled shows. They read the caller's limits and list
 * shows page by page. They also fetch, create, edit, delete, join, leave and report a single show
 * by its id. Each call returns an RxJava Single or Completable.
 */
package io.wondrous.sns.api.tmg.scheduledshows

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgCreateShowRequest
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgScheduledShow
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgScheduledShowsResponse
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgScheduledShowsUserInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgScheduledShowsApi {
    @GET("/shows/user/me")
    fun getUserInfo(): Single<TmgScheduledShowsUserInfo>

    @DELETE("/shows/{id}/participants")
    fun leaveShow(@Path("id") uuid: String): Completable

    @POST("/shows/{id}/reports")
    fun reportShow(@Path("id") uuid: String): Completable

    @DELETE("/shows/{id}")
    fun deleteShow(@Path("id") uuid: String): Completable

    @GET("/shows/{id}")
    fun getShow(@Path("id") uuid: String): Single<TmgScheduledShow>

    @PUT("/shows/{id}/participants")
    fun joinShow(@Path("id") uuid: String): Completable

    @PATCH("/shows/{id}")
    fun editShow(@Body editShowRequest: TmgCreateShowRequest, @Path("id") uuid: String): Completable

    /**
     * The caller supplies the id in the path. Success carries only Unit.
     */
    @PUT("/shows/{id}")
    fun createShow(@Body createShowRequest: TmgCreateShowRequest, @Path("id") uuid: String): Single<Unit>

    /**
     * To fetch the next page, pass the previous response's nextCursor as cursor. Retrofit leaves
     * out any query parameter whose value is null.
     */
    @GET("/shows")
    fun getShows(
        @Query("limit") limit: Int,
        @Query("type") type: String?,
        @Query("locale") locale: String?,
        @Query("cursor") cursor: String?
    ): Single<TmgScheduledShowsResponse>
}
