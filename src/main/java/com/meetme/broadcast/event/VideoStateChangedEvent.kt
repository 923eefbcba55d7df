package com.meetme.broadcast.event

/**
 * The remote video state changed.
 *
 * @param uid ID of the remote user whose video state has changed.
 * @param state the current Video State, see details in [State].
 * @param reason the reason for the video state change, see details in [Reason].
 * @param elapsed Time elapsed (ms) from the user calling [io.agora.rtc.RtcEngine.joinChannel] until this
 * event occurs.
 *
 * @see VideoDecodedEvent
 */
data class VideoStateChangedEvent internal constructor(
        val uid: Int,
        val state: State,
        val reason: Reason,
        val elapsed: Int
) : StreamingEvent {

    /**
     * Built from the engine's integer state in EmittingListener.onRemoteVideoStateChanged. Codes 0
     * to 4 map to these constants in declaration order, and any other code becomes FAILED.
     */
    enum class State {
        /**
         * The remote video is in the default state, probably due
         * to [Reason.REMOTE_MUTE],
         * [Reason.REMOTE_OFFLINE], or
         * [Reason.AUDIO_FALLBACK].
         */
        STOPPED,
        /**
         * The first remote video packet is received.
         */
        STARTING,
        /**
         * The remote video stream is decoded and plays normally, probably
         * due to [Reason.NETWORK_RECOVERY],
         * [Reason.LOCAL_UNMUTE],
         * [Reason.REMOTE_UNMUTE] or
         * [Reason.AUDIO_FALLBACK_RECOVERY].
         */
        DECODING,
        /**
         * The remote video is frozen, probably due to
         * [Reason.NETWORK_CONGESTION].
         */
        FROZEN,
        /**
         * The remote video fails to start, probably due to
         * [Reason.INTERNAL].
         */
        FAILED
    }

    /**
     * Codes 0 to 9 map to these constants in declaration order. Any unlisted code becomes
     * INTERNAL, so INTERNAL can also stand for a reason this enum does not name.
     */
    enum class Reason {
        /**
         * Internal reasons.
         */
        INTERNAL,
        /**
         * Network congestion.
         */
        NETWORK_CONGESTION,
        /**
         * Network recovery.
         */
        NETWORK_RECOVERY,
        /**
         * The local user stops receiving the remote video stream or
         * disables the video module.
         */
        LOCAL_MUTE,
        /**
         * The local user resumes receiving the remote video stream or
         * enables the video module.
         */
        LOCAL_UNMUTE,
        /**
         * The remote user stops sending the video stream or
         * disables the video module.
         */
        REMOTE_MUTE,
        /**
         * The remote user resumes sending the video stream or
         * enables the video module.
         */
        REMOTE_UNMUTE,
        /**
         * The remote user leaves the channel.
         */
        REMOTE_OFFLINE,
        /**
         * The remote media stream falls back to the audio-only stream
         * due to poor network conditions.
         */
        AUDIO_FALLBACK,
        /**
         * The remote media stream switches back to the video stream
         * after the network conditions improve.
         */
        AUDIO_FALLBACK_RECOVERY
    }
}
