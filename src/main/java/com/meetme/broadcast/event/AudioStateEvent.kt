/*
 * Streaming event pairing a user's uid with an audio State and the Reason behind it, both taken
 * from the enums defined here.
 */
package com.meetme.broadcast.event

data class AudioStateEvent(val uid: Int, val state: State, val reason: Reason) : StreamingEvent {
    enum class State {
        STOPPED,
        STARTING,
        DECODING,
        FROZEN,
        FAILED,
    }

    enum class Reason {
        INTERNAL,
        NETWORK_CONGESTION,
        NETWORK_RECOVERY,
        LOCAL_MUTED,
        LOCAL_UNMUTED,
        REMOTE_MUTED,
        REMOTE_UNMUTED,
        REMOTE_OFFLINE,
        UNKNOWN,
    }
}
