package io.wondrous.sns.data.model.videocall

/**
 * The state of a video call, from dialing to its answer.
 */
enum class VideoCallState {
    DIALING,
    ACCEPTED,
    REJECTED,
    CANCELLED
}
