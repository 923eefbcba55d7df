package com.meetme.broadcast.event.internal

import com.meetme.broadcast.event.AgoraApiEvent
import com.meetme.broadcast.event.AudioStateEvent
import com.meetme.broadcast.event.ConnectionInterruptedEvent
import com.meetme.broadcast.event.ConnectionLostEvent
import com.meetme.broadcast.event.ConnectionStateChangedEvent
import com.meetme.broadcast.event.ErrorEvent
import com.meetme.broadcast.event.FaceDetectionEvent
import com.meetme.broadcast.event.GuestStreamerStatsEvent
import com.meetme.broadcast.event.JoinChannelEvent
import com.meetme.broadcast.event.LeaveChannelEvent
import com.meetme.broadcast.event.RejoinChannelEvent
import com.meetme.broadcast.event.StreamerStatsEvent
import com.meetme.broadcast.event.StreamingEvent
import com.meetme.broadcast.event.TokenWillExpireEvent
import com.meetme.broadcast.event.UserJoinedEvent
import com.meetme.broadcast.event.UserMuteAudioEvent
import com.meetme.broadcast.event.UserOfflineEvent
import com.meetme.broadcast.event.VideoDecodedEvent
import com.meetme.broadcast.event.VideoStateChangedEvent

import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.FlowableEmitter

/**
 * Every callback forwards into one emitter. Only onError with -1 ends the stream, and after that
 * the emitter ignores further onNext calls.
 */
class EmittingListener(private val emitter: FlowableEmitter<StreamingEvent>) : IRtcEngineEventHandler() {
    /**
     * Workaround because onLeaveChannel does not pass the String name.
     */
    var channel: String? = null

    /**
     * The token will expire soon.
     * @param token The token that will expire.
     */
    override fun onTokenPrivilegeWillExpire(token: String) {
        emitter.onNext(TokenWillExpireEvent(token))
    }

    /**
     * The first frame of the video from the remote user is received and decoded.
     *
     * @param uid User ID of the user whose video frame is received and decoded.
     * @param width Width (px) of the decoded video frame.
     * @param height Height (px) of the decoded video frame.
     * @param elapsed Time elapsed (ms) from the user joining the channel until this
     * event occurs.
     */
    @Deprecated(message = "Deprecated in Agora v2.9.0", replaceWith = ReplaceWith("onRemoteVideoStateChanged"))
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        emitter.onNext(VideoDecodedEvent(uid, width, height, elapsed))
    }

    /**
     * Occurs when the local user joins a channel.
     *
     * @param channel Channel name
     * @param uid User ID
     * @param elapsed Time elapsed (ms) from the user joining the channel until this
     * event occurs.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        // The name is stored because onLeaveChannel receives no channel name.
        this.channel = channel
        emitter.onNext(JoinChannelEvent(channel, uid, elapsed))
    }

    /**
     * Occurs when the local user rejoins the channel.
     *
     * @param channel Channel name
     * @param uid User ID
     * @param elapsed Time elapsed (ms) from the user joining the channel
     * until this callback is triggered.
     */
    override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        // A rejoin overwrites the stored name too, so the next leave reports the latest channel.
        this.channel = channel
        emitter.onNext(RejoinChannelEvent(channel, uid, elapsed))
    }

    /**
     * The audio state of a remote user changed.
     *
     * @param uid User ID of the user whose audio state changes.
     * @param state State of the remote audio, mapped to [AudioStateEvent.State].
     * @param reason The reason of the remote audio state change, mapped to [AudioStateEvent.Reason].
     * @param elapsed Time elapsed (ms) from the local user joining the channel until the SDK triggers this
     * callback.
     */
    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        // Codes outside 0 to 4 are reported as FAILED. A consumer cannot tell them apart from a
        // real code 4.
        val audioState = when (state) {
            0 -> AudioStateEvent.State.STOPPED
            1 -> AudioStateEvent.State.STARTING
            2 -> AudioStateEvent.State.DECODING
            3 -> AudioStateEvent.State.FROZEN
            4 -> AudioStateEvent.State.FAILED
            else -> AudioStateEvent.State.FAILED
        }
        // Codes above 7 or below 0 become UNKNOWN.
        val audioReason = when (reason) {
            0 -> AudioStateEvent.Reason.INTERNAL
            1 -> AudioStateEvent.Reason.NETWORK_CONGESTION
            2 -> AudioStateEvent.Reason.NETWORK_RECOVERY
            3 -> AudioStateEvent.Reason.LOCAL_MUTED
            4 -> AudioStateEvent.Reason.LOCAL_UNMUTED
            5 -> AudioStateEvent.Reason.REMOTE_MUTED
            6 -> AudioStateEvent.Reason.REMOTE_UNMUTED
            7 -> AudioStateEvent.Reason.REMOTE_OFFLINE
            else -> AudioStateEvent.Reason.UNKNOWN
        }
        emitter.onNext(AudioStateEvent(uid, audioState, audioReason))
    }

    /**
     * A remote user joined the channel.
     *
     * @param uid User ID of the user who joined.
     * @param elapsed Time elapsed (ms) from the local user joining the channel until this event occurs.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        emitter.onNext(UserJoinedEvent(uid, elapsed))
    }

    /**
     * Occurs when the user leaves the channel.
     *
     * @param stats Statistics on the call.
     */
    override fun onLeaveChannel(stats: RtcStats?) {
        // The event is emitted before the name is cleared. If no join or rejoin came since the
        // last leave, the event carries null. The stats argument is not used.
        emitter.onNext(LeaveChannelEvent(channel))
        channel = null
    }

    /**
     * Reports the statistics of each remote user/host.
     *
     * The user with ID 1 is reported as the streamer, all others as guests.
     *
     * @param stats Statistics of the remote video stream.
     */
    override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
        // Null stats emit nothing. A stream from uid 1 becomes a StreamerStatsEvent, and every
        // other uid becomes a GuestStreamerStatsEvent.
        stats?.let { stat ->
            if (stat.uid == 1) {
                emitter.onNext(StreamerStatsEvent(stat))
            } else {
                emitter.onNext(GuestStreamerStatsEvent(stat))
            }
        }
    }

    /**
     * A remote user has left the channel, or has switched to the audience role.
     *
     * @param uid User ID of the user leaving the channel or going offline.
     * @param reason Reason why the user is offline.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        emitter.onNext(UserOfflineEvent(uid, reason))
    }

    /**
     * The remote video state changed.
     *
     * @param uid ID of the remote user whose video state has changed.
     * @param state State of the remote video, mapped to [VideoStateChangedEvent.State].
     * @param reason The reason of the remote video state change, mapped to [VideoStateChangedEvent.Reason].
     * @param elapsed Time elapsed (ms) from the user joining the channel
     * until the SDK triggers this callback.
     */
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        // Unmapped codes become FAILED, the same as code 4.
        val videoState = when (state) {
            0 -> VideoStateChangedEvent.State.STOPPED
            1 -> VideoStateChangedEvent.State.STARTING
            2 -> VideoStateChangedEvent.State.DECODING
            3 -> VideoStateChangedEvent.State.FROZEN
            4 -> VideoStateChangedEvent.State.FAILED
            else -> VideoStateChangedEvent.State.FAILED
        }

        // Unmapped codes become INTERNAL, the same as code 0.
        val videoReason = when (reason) {
            0 -> VideoStateChangedEvent.Reason.INTERNAL
            1 -> VideoStateChangedEvent.Reason.NETWORK_CONGESTION
            2 -> VideoStateChangedEvent.Reason.NETWORK_RECOVERY
            3 -> VideoStateChangedEvent.Reason.LOCAL_MUTE
            4 -> VideoStateChangedEvent.Reason.LOCAL_UNMUTE
            5 -> VideoStateChangedEvent.Reason.REMOTE_MUTE
            6 -> VideoStateChangedEvent.Reason.REMOTE_UNMUTE
            7 -> VideoStateChangedEvent.Reason.REMOTE_OFFLINE
            8 -> VideoStateChangedEvent.Reason.AUDIO_FALLBACK
            9 -> VideoStateChangedEvent.Reason.AUDIO_FALLBACK_RECOVERY
            else -> VideoStateChangedEvent.Reason.INTERNAL
        }

        emitter.onNext(VideoStateChangedEvent(uid, videoState, videoReason, elapsed))
    }

    /**
     * Reports the face detection result of the video image.
     *
     * @param imageWidth width of the video image which is detected.
     * @param imageHeight height of the video image which is detected.
     * @param infos The information of all detected faces. See [AgoraFacePositionInfo].
     */
    override fun onFacePositionChanged(imageWidth: Int, imageHeight: Int, infos: Array<AgoraFacePositionInfo>?) {
        // A null array is treated as empty, so an event with an empty face list is still emitted.
        val faceInfos = (infos ?: emptyArray()).map { agoraInfo ->
            // Average share of the image covered by the face, if the image size is known.
            val confidence = if (imageWidth > 0 && imageHeight > 0) {
                // Mean of the width ratio and the height ratio. For example, a 100x50 face in a
                // 640x480 image gives (0.15625 + 0.10417) / 2 ≈ 0.130.
                floatArrayOf(agoraInfo.width / imageWidth.toFloat(), agoraInfo.height / imageHeight.toFloat())
                        .average()
                        .toFloat()
            } else {
                // With a zero or negative image dimension, the ratio would be infinite or
                // meaningless, so NaN marks it as unknown.
                Float.NaN
            }

            FaceDetectionEvent.FaceInfo(agoraInfo.x, agoraInfo.y, agoraInfo.width, agoraInfo.height, confidence, agoraInfo.distance)
        }

        emitter.onNext(FaceDetectionEvent(imageWidth, imageHeight, faceInfos))
    }

    /**
     * An error occurred in the SDK.
     *
     * An error code of -1 means the engine failed to load and ends the stream with an error;
     * every other code is emitted as an [ErrorEvent].
     *
     * @param err Error code.
     */
    override fun onError(err: Int) {
        // Only -1 terminates the stream, and subscribers receive it through onError. Every other
        // code, negative or not, is emitted as an ordinary event and the stream continues.
        if (err == -1) {
            // Engine has not properly loaded.
            emitter.onError(LinkageError("Engine failed to load."))
        } else {
            emitter.onNext(ErrorEvent(err))
        }
    }

    /**
     * Occurs when the connection state between the SDK and Agora's edge server changes.
     *
     * @param state The current connection state, mapped to [ConnectionStateChangedEvent.State].
     * @param reason The reason for the change in the connection state, mapped to [ConnectionStateChangedEvent.Reason].
     */
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Known codes start at 1. Code 0 and any unknown code become FAILED, the same as code 5.
        val connectionStateType = when (state) {
            1 -> ConnectionStateChangedEvent.State.DISCONNECTED
            2 -> ConnectionStateChangedEvent.State.CONNECTING
            3 -> ConnectionStateChangedEvent.State.CONNECTED
            4 -> ConnectionStateChangedEvent.State.RECONNECTING
            5 -> ConnectionStateChangedEvent.State.FAILED
            else -> ConnectionStateChangedEvent.State.FAILED
        }

        // Code 11 has no case here, so it becomes OTHER along with any unknown code.
        val connectionReason = when (reason) {
            0 -> ConnectionStateChangedEvent.Reason.CONNECTING
            1 -> ConnectionStateChangedEvent.Reason.JOIN_SUCCESS
            2 -> ConnectionStateChangedEvent.Reason.INTERRUPTED
            3 -> ConnectionStateChangedEvent.Reason.BANNED_BY_SERVER
            4 -> ConnectionStateChangedEvent.Reason.JOIN_FAILED
            5 -> ConnectionStateChangedEvent.Reason.LEAVE_CHANNEL
            6 -> ConnectionStateChangedEvent.Reason.INVALID_APP_ID
            7 -> ConnectionStateChangedEvent.Reason.INVALID_CHANNEL_NAME
            8 -> ConnectionStateChangedEvent.Reason.INVALID_TOKEN
            9 -> ConnectionStateChangedEvent.Reason.TOKEN_EXPIRED
            10 -> ConnectionStateChangedEvent.Reason.REJECTED_BY_SERVER
            12 -> ConnectionStateChangedEvent.Reason.RENEW_TOKEN
            13 -> ConnectionStateChangedEvent.Reason.LOCAL_IP_CHANGED
            14 -> ConnectionStateChangedEvent.Reason.TIMEOUT
            else -> ConnectionStateChangedEvent.Reason.OTHER
        }

        emitter.onNext(ConnectionStateChangedEvent(connectionStateType, connectionReason))
    }

    /**
     * Occurs when the connection between the SDK and the server is interrupted.
     */
    @Deprecated(message = "Deprecated in Agora v2.3.2", replaceWith = ReplaceWith("onConnectionStateChanged"))
    override fun onConnectionInterrupted() {
        emitter.onNext(ConnectionInterruptedEvent())
    }

    /**
     * Occurs when the connection between the SDK and the server is lost.
     */
    @Deprecated(message = "Deprecated in Agora v2.3.2", replaceWith = ReplaceWith("onConnectionStateChanged"))
    override fun onConnectionLost() {
        emitter.onNext(ConnectionLostEvent())
    }

    /**
     * A remote user was muted.
     *
     * @param uid The remote user ID.
     * @param muted Whether the remote user is muted:
     *
     *  * true: The audio stream is muted.
     *  * false: The audio stream is not muted.
     */
    @Deprecated(message = "Deprecated in Agora v3.0.0", replaceWith = ReplaceWith(expression = "onRemoteAudioStateChanged"))
    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        emitter.onNext(UserMuteAudioEvent(uid, muted))
    }

    /**
     * Reports the result of an executed API call.
     *
     * @param error Error code of the call.
     * @param api Name of the API that was called.
     * @param result Result of the call.
     */
    override fun onApiCallExecuted(error: Int, api: String?, result: String?) {
        // The event takes its arguments in a different order from the callback: api, result, then
        // error.
        emitter.onNext(AgoraApiEvent(api, result, error))
    }
}
