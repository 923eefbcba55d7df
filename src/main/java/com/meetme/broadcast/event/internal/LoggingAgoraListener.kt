/*
 * Turns the real-time engine's event callbacks into verbose log lines under one tag, with no other
 * effect on engine or app state. Each override formats its arguments into a single message. The
 * exceptions are the volume callback, which writes one line per speaker, and the remote video
 * stats callback, which writes nothing. Numeric state and reason codes are first mapped to
 * readable labels through when expressions, so the log shows both the label and the raw number.
 */
package com.meetme.broadcast.event.internal

import android.util.Log
import io.agora.rtc.IRtcEngineEventHandler

/**
 * Logs the engine's event callbacks.
 */
class LoggingAgoraListener : IRtcEngineEventHandler() {

    companion object {
        /**
         * Tag for all lines this listener writes, so one logcat filter on it shows the whole event
         * trace.
         */
        private const val TAG = "AgoraEvents"
    }

    override fun onApiCallExecuted(error: Int, api: String?, result: String?) {
        Log.v(TAG, "onApiCallExecuted: $api; result=$result, error=$error")
    }

    override fun onAudioVolumeIndication(speakers: Array<AudioVolumeInfo>?, totalVolume: Int) {
        // A null array writes nothing; otherwise each speaker entry gets its own line, and the
        // same total volume is repeated on each of them.
        speakers?.forEach { info ->
            Log.v(
                TAG,
                "Someone is speaking: uid=${info.uid}, vol=${info.volume}, vad=${info.vad}; totalVolume=$totalVolume"
            )
        }
    }

    override fun onConnectionInterrupted() {
        Log.v(TAG, "onConnectionInterrupted")
    }

    override fun onConnectionLost() {
        Log.v(TAG, "onConnectionLost")
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Maps the state code to a label and keeps the raw value beside it, so state 3 logs as
        // Connected(3); codes outside 1 to 5 print as unknown.
        val stateText = when (state) {
            1 -> "Disconnected"
            2 -> "Connecting"
            3 -> "Connected"
            4 -> "Reconnecting"
            5 -> "Failed"
            else -> "unknown"
        }
        Log.v(TAG, "onConnectionStateChanged: state=$stateText($state), reason=$reason")
    }

    override fun onError(error: Int) {
        Log.v(TAG, "onError: error code=$error")
    }

    override fun onFirstLocalAudioFrame(elapsed: Int) {
        Log.v(TAG, "onFirstLocalAudioFrame: $elapsed")
    }

    override fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) {
        Log.v(TAG, "onFirstRemoteAudioDecoded $uid, $elapsed")
    }

    override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
        Log.v(TAG, "onFirstRemoteAudioFrame $uid, $elapsed")
    }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        // Width and height are received but left out of the message; only uid and elapsed are
        // logged.
        Log.v(TAG, "onFirstRemoteVideoDecoded: uid=$uid, elapsed=$elapsed")
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        Log.v(TAG, "onFirstRemoteVideoFrame: uid=$uid, elapsed=$elapsed")
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        Log.v(TAG, "onJoinChannelSuccess: channel=$channel, uid: $uid, elapsed=$elapsed")
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        Log.v(TAG, "onLeaveChannel: stats=$stats")
    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        // State and error are looked up independently, so a known state can pair with an unknown
        // error, as in capturing(1), err=unknown(9).
        val stateText = when (state) {
            0 -> "stopped"
            1 -> "capturing"
            2 -> "encoding"
            3 -> "failed"
            else -> "unknown"
        }
        val errText = when (error) {
            0 -> "OK"
            1 -> "Other failure"
            2 -> "Missing permissions"
            3 -> "The microphone is in use"
            4 -> "Capture failed"
            5 -> "Encoding failed"
            else -> "unknown"
        }
        Log.v(TAG, "onRemoteAudioStateChanged: state=$stateText($state), err=$errText($error)")
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        Log.v(TAG, "onRejoinChannelSuccess: channel=$channel, uid=$uid, elapsed=$elapsed")
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        // Remote audio uses states 0 to 4 and reasons 0 to 7; any other code falls back to unknown
        // or unknown reason.
        val stateString = when (state) {
            0 -> "stopped"
            1 -> "starting"
            2 -> "decoding"
            3 -> "frozen"
            4 -> "failed"
            else -> "unknown"
        }
        val reasonString = when (reason) {
            0 -> "Internal"
            1 -> "Network congestion"
            2 -> "Network recovery"
            3 -> "Local muted"
            4 -> "Local unmuted"
            5 -> "Remote muted"
            6 -> "Remote unmuted"
            7 -> "Remote offline"
            else -> "unknown reason"
        }

        Log.v(
            TAG,
            "onRemoteAudioStateChanged: uid=$uid" +
                    ", state=$stateString($state)" +
                    ", reason=$reasonString($reason)" +
                    ", elapsed=$elapsed"
        )
    }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        // Null stats write nothing; otherwise one line carries uid, channel count, quality, loss
        // rate, received bitrate and network delay.
        stats?.let {
            Log.v(
                TAG,
                "onRemoteAudioStats: " +
                        "uid=${stats.uid}" +
                        ", channels=${stats.numChannels}" +
                        ", q=${stats.quality}" +
                        ", loss=${stats.audioLossRate}" +
                        ", rx=${stats.receivedBitrate}" +
                        ", delay=${stats.networkTransportDelay}"
            )
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        val stateString = when (state) {
            0 -> "stopped"
            1 -> "starting"
            2 -> "decoding"
            3 -> "frozen"
            4 -> "failed"
            else -> "unknown"
        }
        // The state labels match the audio callback, but the reason table extends to 9 with the
        // two audio-only fallback reasons; a reason of 10 would log as unknown reason(10).
        val reasonString = when (reason) {
            0 -> "Internal"
            1 -> "Network congestion"
            2 -> "Network recovery"
            3 -> "Local muted"
            4 -> "Local unmuted"
            5 -> "Remote muted"
            6 -> "Remote unmuted"
            7 -> "Remote offline"
            8 -> "Audio-only fallback"
            9 -> "Audio-only fallback recovery"
            else -> "unknown reason"
        }

        Log.v(
            TAG,
            "onRemoteVideoStateChanged: uid=$uid" +
                    ", state=$stateString($state)" +
                    ", reason=$reasonString($reason)" +
                    ", elapsed=$elapsed"
        )
    }

    /**
     * Accepts the stats and discards them, so remote video statistics never reach the log.
     */
    override fun onRemoteVideoStats(stats: RemoteVideoStats) {
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        Log.v(TAG, "onUserJoined: uid=$uid, elapsed=$elapsed")
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        Log.v(TAG, "onUserMuteAudio: $uid, $muted")
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        // The reason code is logged raw, without the label mapping the state callbacks use.
        Log.v(TAG, "onUserOffline: uid=$uid, reason=$reason")
    }
}
