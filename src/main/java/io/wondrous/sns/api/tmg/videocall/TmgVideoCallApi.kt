/*
 * Declares the video-call HTTP endpoints as a Retrofit interface, where each method stands for one
 * request and its arguments fill the path, the query string or the body. Methods whose reply is
 * only success or failure return a Completable. The rest return a Single of the parsed response
 * type. TmgVideoCallWrapperApi implements this same interface and forwards each call to a delegate
 * of this type.
 */
package io.wondrous.sns.api.tmg.videocall

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.economy.response.ListGiftsResponse
import io.wondrous.sns.api.tmg.economy.response.SendGiftResponse
import io.wondrous.sns.api.tmg.videocall.request.IncomingVideoCallRequest
import io.wondrous.sns.api.tmg.videocall.request.ReportRequest
import io.wondrous.sns.api.tmg.videocall.request.SendVideoCallGiftRequest
import io.wondrous.sns.api.tmg.videocall.request.StartCallRequest
import io.wondrous.sns.api.tmg.videocall.request.VideoCallOptOutRequest
import io.wondrous.sns.api.tmg.videocall.request.VideoCallSettingsRequest
import io.wondrous.sns.api.tmg.videocall.response.TmgVideoCallData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgVideoCallApi {

    /**
     * joinSession and leaveSession address the same session path with PUT and DELETE. Retrofit
     * URL-encodes the channel name into the path segment.
     */
    @PUT("/video-call/session/{channelName}/me")
    fun joinSession(@Path("channelName") channelName: String): Completable

    /**
     * Retrofit drops a query parameter whose value is null, so a null sort or cursor is simply
     * left out of the URL.
     */
    @GET("video-call/gifts/catalog")
    fun listGifts(@Query("sort") sort: String?, @Query("cursor") cursor: String?): Single<ListGiftsResponse>

    /**
     * reason is optional, and the query parameter is omitted when it is null.
     */
    @DELETE("/video-call/session/{channelName}/me")
    fun leaveSession(@Path("channelName") channelName: String, @Query("reason") reason: String?): Completable

    /**
     * transactionId fills the path segment, and params is serialized as the request body.
     */
    @PUT("video-call/orders/gifts/{transaction_id}")
    fun sendGift(
        @Path("transaction_id") transactionId: String,
        @Body params: SendVideoCallGiftRequest
    ): Single<SendGiftResponse>

    @PUT("/video-call/settings/opt-out")
    fun setOptOut(@Body params: VideoCallOptOutRequest): Completable

    @POST("video-call/report")
    fun reportCall(@Body reportRequest: ReportRequest): Completable

    /**
     * getCall and updateCall use the same channel path, and both parse the reply as
     * TmgVideoCallData.
     */
    @GET("video-call/call/{channelName}")
    fun getCall(@Path("channelName") channelName: String): Single<TmgVideoCallData>

    @PATCH("/video-call/call/{channelName}")
    fun updateCall(
        @Path("channelName") channelName: String,
        @Body params: IncomingVideoCallRequest
    ): Single<TmgVideoCallData>

    @PUT("/video-call/settings")
    fun updateSettings(@Body params: VideoCallSettingsRequest): Completable

    /**
     * startCall gets the same TmgVideoCallData type back that getCall returns.
     */
    @POST("video-call/call/")
    fun startCall(@Body request: StartCallRequest): Single<TmgVideoCallData>
}
