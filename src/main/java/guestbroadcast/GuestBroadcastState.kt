package guestbroadcast

/**
 * The state of the guest button: a viewer's own request (none or pending), or for the broadcaster
 * whether guest requests came in since they were last looked at.
 */
enum class GuestBroadcastState {
    VIEWER_INACTIVE,
    VIEWER_PENDING,
    BROADCASTER_NONE,
    BROADCASTER_NEW_REQUESTS
}
