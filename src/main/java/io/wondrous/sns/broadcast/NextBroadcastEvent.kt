/*
 * Works out where to go next from the reason and the auto-next flag, once, when the event is
 * built.
 */
package io.wondrous.sns.broadcast

import io.wondrous.sns.NextBroadcastDestination
import io.wondrous.sns.NextBroadcastReason

internal data class NextBroadcastEvent(val reason: NextBroadcastReason, val isAutoNextEnabled: Boolean) {
    /**
     * When auto-next is on, it wins over every reason, including block and ban.
     */
    val destination: NextBroadcastDestination = if (isAutoNextEnabled) {
        NextBroadcastDestination.AUTO_NEXT
    } else {
        // With auto-next off, failures and unknown reasons lead to the end screen and a block or
        // ban exits. Any other reason still moves on automatically.
        when (reason) {
            NextBroadcastReason.REASON_TIMED_OUT,
            NextBroadcastReason.REASON_UNEXPECTED_END,
            NextBroadcastReason.REASON_LOAD_ERROR,
            NextBroadcastReason.REASON_UNKNOWN -> NextBroadcastDestination.END_SCREEN
            NextBroadcastReason.REASON_BLOCKED,
            NextBroadcastReason.REASON_BANNED -> NextBroadcastDestination.EXIT
            else -> NextBroadcastDestination.AUTO_NEXT
        }
    }
}
