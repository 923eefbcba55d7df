package io.wondrous.sns.nextdate.datenight.nearby

import ge.b_2

/**
 * The type must equal the "cancel" branch in NearbyManager, or received cancels are dropped.
 */
data class CancelNearbyMessage(
    @b_2("sessionId") val sessionId: String,
) : NearbyMessage {
    override val type: String
        get() = "cancel"
}
