/*
 * Lists why playback moved to the next broadcast, each paired with a string used for tracking.
 */
package io.wondrous.sns

/**
 * @property trackingValue value used when tracking the reason
 */
enum class NextBroadcastReason constructor(val trackingValue: String) {
    REASON_NEXT_BUTTON("next button"),
    REASON_SWIPE("swipe"),
    REASON_NEW_INTENT("new intent"),
    REASON_TIMED_OUT("timed out"),
    REASON_BLOCKED("blocked"),
    REASON_UNEXPECTED_END("unexpected error"),
    REASON_LOAD_ERROR("unexpected error"),
    REASON_BANNED("blocked"),
    REASON_UNKNOWN("unknown"),
}
