package sns.live.ext.tooltip

/**
 * Requests are keyed by id, so a hide only affects the show with the same id.
 */
sealed class TooltipRequest {
    /**
     * [id] of this show event. If another show event with the same [id] is emitted, the
     * existing tooltip should be hidden / removed and the the new tooltip displayed in its place
     */
    data class TooltipShowRequest(val id: String, val message: String, val autoDismissMs: Long = 0L):
        TooltipRequest()

    /**
     * [id] of the tooltip to be hidden / removed
     */
    data class TooltipHideRequest(val id: String): TooltipRequest()
}
