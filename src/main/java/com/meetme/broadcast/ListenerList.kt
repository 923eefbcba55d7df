/*
 * Fans the RTC engine's callbacks out from one registered handler to many. Each override below
 * passes its arguments unchanged to every entry of handlers, in list order, on whatever thread the
 * engine calls it. The shared list is the only state, and handlers are added or removed through
 * it. A callback not overridden here reaches none of the handlers, so forwarding a further one
 * needs its own override.
 */
package com.meetme.broadcast

import io.agora.rtc.IRtcEngineEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one engine handler the streamer is created with: hands every callback on to each of
 * [handlers], which may change while the engine runs.
 */
class ListenerList : IRtcEngineEventHandler() {

    /**
     * A copy-on-write list lets a handler add or remove handlers, itself included, from inside a
     * callback. Each forEach walks the snapshot taken when it began, so a handler removed
     * mid-dispatch still gets the current event, and one added then first hears the next. Every
     * write copies the whole list.
     */
    @JvmField
    val handlers: MutableList<IRtcEngineEventHandler> = CopyOnWriteArrayList()

    /**
     * An exception thrown by one handler propagates out of forEach, so the handlers after it in
     * the list miss that event.
     */
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) =
        handlers.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) =
        handlers.forEach { it.onRejoinChannelSuccess(channel, uid, elapsed) }

    override fun onLeaveChannel(stats: RtcStats?) = handlers.forEach { it.onLeaveChannel(stats) }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) =
        handlers.forEach { it.onClientRoleChanged(oldRole, newRole) }

    override fun onUserJoined(uid: Int, elapsed: Int) = handlers.forEach { it.onUserJoined(uid, elapsed) }

    override fun onUserOffline(uid: Int, reason: Int) = handlers.forEach { it.onUserOffline(uid, reason) }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) = handlers.forEach { it.onUserMuteAudio(uid, muted) }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) =
        handlers.forEach { it.onFirstRemoteVideoDecoded(uid, width, height, elapsed) }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) =
        handlers.forEach { it.onFirstRemoteVideoFrame(uid, width, height, elapsed) }

    override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) =
        handlers.forEach { it.onFirstRemoteAudioFrame(uid, elapsed) }

    override fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) =
        handlers.forEach { it.onFirstRemoteAudioDecoded(uid, elapsed) }

    override fun onFirstLocalAudioFrame(elapsed: Int) = handlers.forEach { it.onFirstLocalAudioFrame(elapsed) }

    override fun onLocalAudioStateChanged(state: Int, error: Int) =
        handlers.forEach { it.onLocalAudioStateChanged(state, error) }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
        handlers.forEach { it.onRemoteVideoStateChanged(uid, state, reason, elapsed) }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
        handlers.forEach { it.onRemoteAudioStateChanged(uid, state, reason, elapsed) }

    override fun onRemoteVideoStats(stats: RemoteVideoStats?) = handlers.forEach { it.onRemoteVideoStats(stats) }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) = handlers.forEach { it.onRemoteAudioStats(stats) }

    override fun onLocalVideoStats(stats: LocalVideoStats?) = handlers.forEach { it.onLocalVideoStats(stats) }

    override fun onRtcStats(stats: RtcStats?) = handlers.forEach { it.onRtcStats(stats) }

    /**
     * The same array reference goes to every handler, so a handler that changes it changes what
     * later handlers see.
     */
    override fun onAudioVolumeIndication(speakers: Array<AudioVolumeInfo>?, totalVolume: Int) =
        handlers.forEach { it.onAudioVolumeIndication(speakers, totalVolume) }

    override fun onFacePositionChanged(imageWidth: Int, imageHeight: Int, faces: Array<AgoraFacePositionInfo>?) =
        handlers.forEach { it.onFacePositionChanged(imageWidth, imageHeight, faces) }

    override fun onTokenPrivilegeWillExpire(token: String?) = handlers.forEach { it.onTokenPrivilegeWillExpire(token) }

    override fun onConnectionStateChanged(state: Int, reason: Int) =
        handlers.forEach { it.onConnectionStateChanged(state, reason) }

    override fun onConnectionInterrupted() = handlers.forEach { it.onConnectionInterrupted() }

    override fun onConnectionLost() = handlers.forEach { it.onConnectionLost() }

    override fun onApiCallExecuted(error: Int, api: String?, result: String?) =
        handlers.forEach { it.onApiCallExecuted(error, api, result) }

    /**
     * With an empty handler list, every event here is simply dropped.
     */
    override fun onError(err: Int) = handlers.forEach { it.onError(err) }
}
