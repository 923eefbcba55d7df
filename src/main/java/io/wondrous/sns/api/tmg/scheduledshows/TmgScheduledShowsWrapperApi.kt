/*
 * Implements the scheduled-shows API by handing each call to the inner api instance. Only editShow
 * and createShow add behaviour: on failure, the stream from errorConverter's resume function
 * replaces the error. Every other call returns the inner stream unchanged, so its errors reach
 * subscribers as they were raised.
 */
package io.wondrous.sns.api.tmg.scheduledshows

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgCreateShowRequest
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

class TmgScheduledShowsWrapperApi(
    val api: TmgScheduledShowsApi,
    val errorConverter: TmgErrorConverter
): TmgScheduledShowsApi {
    @GET("/shows/user/me")
    override fun getUserInfo() = api.getUserInfo()
    @DELETE("/shows/{id}/participants")
    override fun leaveShow(@Path("id") uuid: String) = api.leaveShow(uuid)
    @POST("/shows/{id}/reports")
    override fun reportShow(@Path("id") uuid: String) = api.reportShow(uuid)
    @DELETE("/shows/{id}")
    override fun deleteShow(@Path("id") uuid: String) = api.deleteShow(uuid)
    @GET("/shows/{id}")
    override fun getShow(@Path("id") uuid: String) = api.getShow(uuid)
    @PUT("/shows/{id}/participants")
    override fun joinShow(@Path("id") uuid: String) = api.joinShow(uuid)

    /**
     * A failed PATCH resumes with whatever errorConverter.resumeCompletable() supplies instead of
     * failing directly.
     */
    override fun editShow(editShowRequest: TmgCreateShowRequest, uuid: String): Completable {
        return api.editShow(editShowRequest, uuid)
            .onErrorResumeNext(errorConverter.resumeCompletable())
    }

    /**
     * Handled the same way as editShow, but through resumeSingle() so the resumed stream keeps the
     * Single<Unit> type.
     */
    override fun createShow(createShowRequest: TmgCreateShowRequest, uuid: String): Single<Unit> {
        return api.createShow(createShowRequest, uuid)
            .onErrorResumeNext(errorConverter.resumeSingle())
    }

    @GET("/shows")
    override fun getShows(
        @Query("limit") limit: Int,
        @Query("type") type: String?,
        @Query("locale") locale: String?,
        @Query("cursor") cursor: String?
    ) =
        api.getShows(limit, type, locale, cursor)
}
