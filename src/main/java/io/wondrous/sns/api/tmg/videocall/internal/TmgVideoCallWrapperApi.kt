/*
 * Wraps a TmgVideoCallApi delegate behind the same interface, so callers keep a single type while
 * one endpoint gets extra error handling. Every method except sendGift passes its arguments
 * straight to the delegate and returns the delegate's stream untouched. Errors from those calls
 * therefore reach subscribers exactly as the delegate raised them.
 */
package io.wondrous.sns.api.tmg.videocall.internal

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.economy.response.ListGiftsResponse
import io.wondrous.sns.api.tmg.economy.response.SendGiftResponse
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import io.wondrous.sns.api.tmg.videocall.TmgVideoCallApi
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

/**
 * Both the delegate and the converter are fixed at construction, and the internal modifier keeps
 * the class visible only inside its module. In sendGift, onErrorResumeNext hands any upstream
 * error to the function from errorConverter.resumeSingle(). The Single that function returns
 * replaces the failed one, so subscribers see what that Single emits or signals instead of the raw
 * error.
 */
internal class TmgVideoCallWrapperApi(
    private val delegate: TmgVideoCallApi,
    private val errorConverter: TmgErrorConverter
) : TmgVideoCallApi {

    @PUT("/video-call/session/{channelName}/me")
    override fun joinSession(@Path("channelName") channelName: String): Completable =
        delegate.joinSession(channelName)

    /**
     * A null sort or cursor is forwarded unchanged, so the delegate decides how it is handled.
     */
    @GET("video-call/gifts/catalog")
    override fun listGifts(@Query("sort") sort: String?, @Query("cursor") cursor: String?): Single<ListGiftsResponse> =
        delegate.listGifts(sort, cursor)

    /**
     * A null reason is passed through as given, with no default filled in.
     */
    @DELETE("/video-call/session/{channelName}/me")
    override fun leaveSession(@Path("channelName") channelName: String, @Query("reason") reason: String?): Completable =
        delegate.leaveSession(channelName, reason)

    // Gift order failures are mapped through the error converter.
    override fun sendGift(transactionId: String, params: SendVideoCallGiftRequest): Single<SendGiftResponse> =
        delegate.sendGift(transactionId, params)
            .onErrorResumeNext(errorConverter.resumeSingle())

    @PUT("/video-call/settings/opt-out")
    override fun setOptOut(@Body params: VideoCallOptOutRequest): Completable =
        delegate.setOptOut(params)

    @POST("video-call/report")
    override fun reportCall(@Body reportRequest: ReportRequest): Completable =
        delegate.reportCall(reportRequest)

    @GET("video-call/call/{channelName}")
    override fun getCall(@Path("channelName") channelName: String): Single<TmgVideoCallData> =
        delegate.getCall(channelName)

    /**
     * The arguments reach the delegate in the order the interface declares them, and the reply is
     * returned as is.
     */
    @PATCH("/video-call/call/{channelName}")
    override fun updateCall(
        @Path("channelName") channelName: String,
        @Body params: IncomingVideoCallRequest
    ): Single<TmgVideoCallData> =
        delegate.updateCall(channelName, params)

    @PUT("/video-call/settings")
    override fun updateSettings(@Body params: VideoCallSettingsRequest): Completable =
        delegate.updateSettings(params)

    @POST("video-call/call/")
    override fun startCall(@Body request: StartCallRequest): Single<TmgVideoCallData> =
        delegate.startCall(request)
}
