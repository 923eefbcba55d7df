/*
 * Declares the Retrofit endpoints of the next-guest game, each returning an RxJava type, so a
 * request is sent only when its result is subscribed to. Client status and feature status are
 * reads: they use GET and take their ids from the path. Every other call sends a request object as
 * the JSON body, and the leave, accept, report, end and next-contestant calls reuse request types
 * from the nextdate package. Completable calls finish without a body on success, while Single
 * calls emit one parsed response. HTTP failures reach the subscriber through onError.
 */
package io.wondrous.sns.api.tmg.nextguest

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptRoundNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgEndNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLeaveNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgNextContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgReportContestantRequest
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestContestantInfo
import io.wondrous.sns.api.tmg.nextguest.request.TmgJoinNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.request.TmgStartNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.request.TmgUpdateNextGuestRequest
import io.wondrous.sns.api.tmg.nextguest.response.TmgClientStatusResponse
import io.wondrous.sns.api.tmg.nextguest.response.TmgJoinToGuestQueueResponse
import io.wondrous.sns.api.tmg.nextguest.response.TmgNextGuestFeatureStatusResponse
import io.wondrous.sns.api.tmg.nextguest.response.TmgStartNextGuestResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgNextGuestApi {

    @GET("/next-guest/{broadcastId}/client-status")
    fun getClientStatus(@Path("broadcastId") broadcastId: String): Single<TmgClientStatusResponse>

    /**
     * Both ids fill path segments, and the viewerId placeholder takes the networkUserId argument.
     */
    @GET("next-guest/{broadcastId}/{viewerId}/status")
    fun getFeatureStatus(@Path("broadcastId") broadcastId: String, @Path("viewerId") networkUserId: String): Single<TmgNextGuestFeatureStatusResponse>

    /**
     * Answers with the next contestant's ids and the current queue count.
     */
    @POST("/next-guest/next")
    fun getNextContestant(@Body params: TmgNextContestantRequest): Single<TmgNextGuestContestantInfo>

    @POST("/next-guest/round/accept")
    fun acceptRoundNextDate(@Body params: TmgAcceptRoundNextDateRequest): Completable

    @POST("/next-guest/leave")
    fun leaveNextDate(@Body params: TmgLeaveNextDateRequest): Completable

    @POST("/next-guest/start")
    fun startNextGuest(@Body params: TmgStartNextGuestRequest): Single<TmgStartNextGuestResponse>

    @POST("/next-guest/join")
    fun joinNextGuest(@Body params: TmgJoinNextGuestRequest): Single<TmgJoinToGuestQueueResponse>

    /**
     * The gameId goes into the URL path, while the rest of the update travels in the PUT body.
     */
    @PUT("/next-guest/{gameId}/update")
    fun updateNextGuest(@Path("gameId") gameId: String, @Body params: TmgUpdateNextGuestRequest): Completable

    @POST("/next-guest/report")
    fun reportContestant(@Body params: TmgReportContestantRequest): Completable

    @POST("/next-guest/end")
    fun endNextDate(@Body params: TmgEndNextDateRequest): Completable
}
