/*
 * Declares the next-date game and date-night endpoints as a Retrofit interface, so Retrofit
 * generates the implementation and each method maps to one HTTP call. Methods that return Single
 * emit the decoded response body, and methods that return Completable report only success or
 * failure. Request bodies are serialized by the converter that the Retrofit instance is configured
 * with. With the RxJava adapter, nothing is sent until the caller subscribes, and each
 * subscription sends a new request. Retrofit resolves a path that begins with "/" from the host
 * root, and a path without one relative to the base URL's path.
 */
package io.wondrous.sns.api.tmg.nextdate

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.nextdate.model.TmgNextDateContestantInfo
import io.wondrous.sns.api.tmg.nextdate.model.TmgSnsNextDate
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptDateNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgAcceptRoundNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgBlurEndRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgDateNightHandshakeRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgDateNightSendGiftRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgEndNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgJoinNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLeaveNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgLoveometerRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgNextContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgReportContestantRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgSkipLineNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgStartNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.request.TmgUpdateNextDateRequest
import io.wondrous.sns.api.tmg.nextdate.response.TmgAcceptedDateResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgClientStatusResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightDatesResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightGiftCardsResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightStatusResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgDatesResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgJoinToDateQueueResponse
import io.wondrous.sns.api.tmg.nextdate.response.TmgStartGameResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgNextDateApi {

    /**
     * Retrofit URL-encodes broadcastId into the path segment, so slashes or spaces in the id
     * cannot add path segments.
     */
    @GET("/next-date/{broadcastId}/client-status")
    fun getClientStatus(@Path("broadcastId") broadcastId: String): Single<TmgClientStatusResponse>

    /**
     * Retrofit omits a null query value, so the first page (null cursor) sends only limit.
     */
    @GET("/next-date/history-dates")
    fun getHistoryDates(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?
    ): Single<TmgDatesResponse>

    /**
     * The response is decoded straight into the contestant info, with no wrapper type around it.
     */
    @POST("/next-date/next")
    fun nextContestant(@Body params: TmgNextContestantRequest): Single<TmgNextDateContestantInfo>

    @POST("/next-date/round/accept")
    fun acceptRound(@Body params: TmgAcceptRoundNextDateRequest): Completable

    /**
     * With the RxJava adapter, the call completes on a 2xx status, and any other status is
     * delivered as an HttpException error.
     */
    @DELETE("/next-date/history-dates/{userId}")
    fun deleteHistoryDate(@Path("userId") userId: String): Completable

    /**
     * This uses the same paging as getHistoryDates: a null cursor is left out of the query, so the
     * first page sends only limit.
     */
    @GET("/next-date/date-night/dates")
    fun getDateNightDates(@Query("limit") limit: Int, @Query("cursor") cursor: String?): Single<TmgDateNightDatesResponse>

    /**
     * This is a GET whose response body is never read; the Completable only signals whether the
     * status was successful.
     */
    @GET("next-date/date-night/gift-card/pre-claim")
    fun getDateNightPreClaim(): Completable

    @POST("/next-date/report")
    fun reportContestant(@Body params: TmgReportContestantRequest): Completable

    @GET("next-date/date-night/gift-card/catalog")
    fun getDateNightGiftCards(): Single<TmgDateNightGiftCardsResponse>

    @POST("/next-date/end")
    fun endNextDate(@Body params: TmgEndNextDateRequest): Completable

    @POST("/next-date/skip-the-line")
    fun skipTheLine(@Body params: TmgSkipLineNextDateRequest): Single<TmgJoinToDateQueueResponse>

    @POST("/next-date/date")
    fun acceptDate(@Body join: TmgAcceptDateNextDateRequest): Single<TmgAcceptedDateResponse>

    @POST("/next-date/start")
    fun startNextDate(@Body params: TmgStartNextDateRequest): Single<TmgStartGameResponse>

    @POST("/next-date/loveometer")
    fun sendLoveometer(@Body params: TmgLoveometerRequest): Completable

    /**
     * Both path values are encoded, and because this path has no leading slash it resolves
     * relative to the base URL's path.
     */
    @GET("next-date/{broadcastId}/{networkUserId}/status")
    fun getNextDateStatus(
        @Path("broadcastId") broadcastId: String,
        @Path("networkUserId") networkUserId: String
    ): Single<TmgSnsNextDate>

    @POST("/next-date/leave")
    fun leaveNextDate(@Body params: TmgLeaveNextDateRequest): Completable

    /**
     * gameId goes into the URL, and the update fields go in the PUT body.
     */
    @PUT("/next-date/{gameId}/update")
    fun updateNextDate(@Path("gameId") gameId: String, @Body params: TmgUpdateNextDateRequest): Completable

    @POST("next-date/date-night/claim/handshake")
    fun dateNightHandshake(@Body params: TmgDateNightHandshakeRequest): Completable

    @GET("next-date/date-night/status")
    fun getDateNightStatus(): Single<TmgDateNightStatusResponse>

    @POST("/next-date/blind/blur-end")
    fun blurEnd(@Body params: TmgBlurEndRequest): Completable

    /**
     * Joining returns the same queue response type as skipTheLine, so callers can handle both
     * results the same way.
     */
    @POST("/next-date/join")
    fun joinNextDate(@Body join: TmgJoinNextDateRequest): Single<TmgJoinToDateQueueResponse>

    @POST("next-date/date-night/gift-card/send")
    fun sendDateNightGift(@Body params: TmgDateNightSendGiftRequest): Completable
}
