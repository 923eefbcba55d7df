/*
 * Implements the video call repository on top of the call REST API and the realtime event stream,
 * running every response through the converter. Starting or accepting a call stores the result in
 * a two-entry cache keyed by channel name. Rejecting or cancelling removes that entry, getCall
 * reads the cache before asking the server, and subscribing to notifications empties the cache.
 * Start and notification errors use the status-code mapping, while accept, reject, cancel and
 * fetch only translate 404.
 */
package io.wondrous.sns.data

import android.util.Base64
import androidx.collection.LruCache
import com.google.gson.Gson
import com.meetme.util.okhttp.ApiErrorException
import com.meetme.util.okhttp.ForbiddenException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.videocall.TmgVideoCallApi
import io.wondrous.sns.api.tmg.videocall.request.IncomingVideoCallRequest
import io.wondrous.sns.api.tmg.videocall.request.ReportRequest
import io.wondrous.sns.api.tmg.videocall.request.StartCallRequest
import io.wondrous.sns.api.tmg.videocall.request.VideoCallOptOutRequest
import io.wondrous.sns.api.tmg.videocall.request.VideoCallSettingsRequest
import io.wondrous.sns.data.exception.videocalling.SnsVideoCallBusyException
import io.wondrous.sns.data.exception.videocalling.SnsVideoCallNotFoundException
import io.wondrous.sns.data.exception.videocalling.SnsVideoCallUserNotReceivingCallsException
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage
import io.wondrous.sns.data.model.videocall.VideoCallState
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.net.HttpURLConnection
import retrofit2.HttpException

/**
 * The Gson instance is used only to parse realtime events in the converter.
 */
class TmgVideoCallRepository(
    private val mVideoCallApi: TmgVideoCallApi,
    private val mRealtimeApi: RealtimeApi,
    private val mConverter: TmgConverter,
    private val mGson: Gson
) : VideoCallRepository {

    /**
     * Small cache of the most recent call data, keyed by channel name.
     */
    private val lru = LruCache<String, VideoCallData>(2)

    /**
     * The converted call is cached so an immediate getCall for its channel needs no request. On
     * failure, 406 reaches the caller as SnsVideoCallUserNotReceivingCallsException and 409 or 429
     * as SnsVideoCallBusyException.
     */
    override fun startCall(
        @TmgUserId userId: String,
        priceReference: String?
    ): Single<VideoCallData> {
        val request = StartCallRequest(userId, priceReference)
        return mVideoCallApi.startCall(request)
            .map { response -> mConverter.convertVideoCallData(response) }
            .doOnSuccess { lru.put(it.channelName, it) }
            .onErrorResumeNext { throwable -> Single.error<VideoCallData>(mapHttpError(throwable)) }
    }

    /**
     * Every subscription clears the call cache before any event arrives, so getCall fetches fresh
     * data instead of returning state that may have changed while nothing was listening. Converted
     * events that are not a video call message are dropped.
     */
    override fun observeCallNotifications(): Flowable<VideoCallRealtimeMessage> {
        // The raw event is first parsed with Gson, then a matching message is converted to the
        // domain type; a null result becomes Maybe.empty rather than an error that would end the
        // stream.
        return mRealtimeApi.authenticatedEvents("/call_notifications")
            .map { event -> mConverter.convertRealtimeMessage(mGson, event) }
            .ofType(io.wondrous.sns.data.messages.TmgVideoCallRealtimeMessage::class.java)
            .flatMapMaybe { message -> mConverter.toVideoCallMessage(message)?.let { Maybe.just(it) } ?: Maybe.empty() }
            .doOnSubscribe { lru.evictAll() }
            .onErrorResumeNext(Function { throwable: Throwable ->
                Flowable.error<VideoCallRealtimeMessage>(mapHttpError(throwable))
            })
    }

    override fun acceptIncomingCall(
        channelName: String,
        priceReference: String?
    ): Single<VideoCallData> {
        // The state goes to the server as the lowercase string from stateToString, here
        // "accepted", with the optional price reference.
        val request = IncomingVideoCallRequest(stateToString(VideoCallState.ACCEPTED), priceReference)
        return mVideoCallApi.updateCall(channelName, request)
            .map { response -> mConverter.convertVideoCallData(response) }
            .doOnSuccess { lru.put(it.channelName, it) }
            .onErrorResumeNext { throwable -> mapNotFoundError(throwable) }
    }

    override fun rejectIncomingCall(channelName: String): Single<VideoCallData> {
        // The rejected channel is removed from the cache, so a later getCall asks the server.
        return mVideoCallApi.updateCall(channelName, IncomingVideoCallRequest(stateToString(VideoCallState.REJECTED)))
            .map { response -> mConverter.convertVideoCallData(response) }
            .doOnSuccess { lru.remove(it.channelName) }
            .onErrorResumeNext { throwable -> mapNotFoundError(throwable) }
    }

    override fun cancelIncomingCall(channelName: String): Single<VideoCallData> {
        // Sends "canceled" (single l), the string stateToString gives for CANCELLED, then drops
        // the channel from the cache.
        return mVideoCallApi.updateCall(channelName, IncomingVideoCallRequest(stateToString(VideoCallState.CANCELLED)))
            .map { response -> mConverter.convertVideoCallData(response) }
            .doOnSuccess { lru.remove(it.channelName) }
            .onErrorResumeNext { throwable -> mapNotFoundError(throwable) }
    }

    override fun endCall(channelName: String): Completable {
        // Passes a null reason; neither end path touches the cache, so getCall may still return
        // this channel's entry.
        return mVideoCallApi.leaveSession(channelName, null)
    }

    override fun endCallWithReason(
        channelName: String,
        reason: String
    ): Completable {
        return mVideoCallApi.leaveSession(channelName, reason)
    }

    override fun getCall(channelName: String): Single<VideoCallData> {
        // defer runs the cache lookup at subscription, so a Single built early still sees later
        // puts and removals.
        return Single.defer<VideoCallData> {
            val cached = lru.get(channelName)
            if (cached != null) {
                Single.just(cached)
            } else {
                // A fetched result is not written back; only startCall and acceptIncomingCall fill
                // the cache.
                mVideoCallApi.getCall(channelName).map { response -> mConverter.convertVideoCallData(response) }
            }
        }
            .onErrorResumeNext { throwable -> mapNotFoundError(throwable) }
    }

    override fun setVideoCallOptOut(optOutValue: Long): Completable {
        return mVideoCallApi.setOptOut(VideoCallOptOutRequest(optOutValue))
    }

    override fun disableVideoCalls(): Completable {
        return mVideoCallApi.updateSettings(VideoCallSettingsRequest(false))
    }

    override fun reportVideoCall(
        @TmgUserId userId: String,
        channelName: String,
        video: ByteArray?
    ): Completable {
        // With a video, the Base64 encoding (NO_WRAP, no line breaks) runs in fromCallable, so it
        // happens at subscription on the subscriber's thread. Without one, the report carries a
        // null payload.
        return if (video != null) {
            Single.fromCallable { Base64.encodeToString(video, Base64.NO_WRAP) }
                .flatMapCompletable { mVideoCallApi.reportCall(ReportRequest(userId, channelName, it)) }
        } else {
            mVideoCallApi.reportCall(ReportRequest(userId, channelName, null))
        }
    }

    companion object {
        /**
         * Any state besides the four listed throws IllegalArgumentException; this class passes
         * only ACCEPTED, REJECTED and CANCELLED.
         */
        private fun stateToString(videoCallState: VideoCallState): String {
            return when (videoCallState) {
                VideoCallState.DIALING -> "dialing"
                VideoCallState.ACCEPTED -> "accepted"
                VideoCallState.REJECTED -> "rejected"
                VideoCallState.CANCELLED -> "canceled"
                else -> throw IllegalArgumentException("Unknown call state: $videoCallState")
            }
        }

        /**
         * For example 403 becomes ForbiddenException and an unlisted code such as 500 becomes
         * ApiErrorException; non-HTTP errors such as I/O failures come back unchanged.
         */
        private fun mapHttpError(error: Throwable): Throwable {
            return if (error is HttpException) {
                when (error.code()) {
                    403 -> ForbiddenException()
                    406 -> SnsVideoCallUserNotReceivingCallsException()
                    409, 429 -> SnsVideoCallBusyException()
                    502, 503 -> ApiErrorException()
                    else -> ApiErrorException()
                }
            } else {
                error
            }
        }

        /**
         * Only a 404 is replaced, by SnsVideoCallNotFoundException. The result is always an error
         * Single, used as the onErrorResumeNext fallback.
         */
        private fun mapNotFoundError(e: Throwable): Single<VideoCallData> {
            return Single.error(if (e is HttpException) {
                if (e.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    SnsVideoCallNotFoundException()
                } else {
                    e
                }
            } else {
                e
            })
        }
    }
}
