package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage

/**
 * In TmgVideoCallRepository, callId and broadcastId are used as the call's channel name.
 */
interface VideoCallRepository {

    /**
     * Start a video call
     *
     * @param receiverId userId of video call receiver
     * @param priceReference Reference for the paid call
     */
    fun startCall(@TmgUserId receiverId: String, priceReference: String?): Single<VideoCallData>

    /**
     * End a video call
     *
     * @param callId  Id of the call
     */
    fun endCall(callId: String): Completable

    /**
     * Like endCall, but also sends reason; TmgVideoCallRepository passes it to leaveSession.
     */
    fun endCallWithReason(callId: String, reason: String): Completable

    /**
     * Fetch call information
     *
     * @param callId  Id of the call
     */
    fun getCall(callId: String): Single<VideoCallData>

    /**
     * Set a global video call opt out value
     *
     * @param optOut Global video call opt out value
     */
    fun setVideoCallOptOut(optOut: Long): Completable

    /**
     * Disables video calls in the settings
     */
    fun disableVideoCalls(): Completable

    /**
     * Report a video call, optionally with a report video
     *
     * @param suspectedUser The user to report
     * @param broadcastId The channel of the call
     * @param video The report video, if any
     */
    fun reportVideoCall(@TmgUserId suspectedUser: String, broadcastId: String, video: ByteArray?): Completable

    /**
     * Incoming call API to accept/reject/cancel call
     */
    fun acceptIncomingCall(callId: String, priceReference: String?): Single<VideoCallData>

    /**
     * TmgVideoCallRepository also drops the call from its cache and maps a 404 to
     * SnsVideoCallNotFoundException.
     */
    fun rejectIncomingCall(callId: String): Single<VideoCallData>

    /**
     * Cache removal and error mapping match rejectIncomingCall.
     */
    fun cancelIncomingCall(callId: String): Single<VideoCallData>

    /**
     * Websocket call notifications
     */
    fun observeCallNotifications(): Flowable<VideoCallRealtimeMessage>
}
