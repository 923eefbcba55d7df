/*
 * Outcome of one voting click: whether it was applied, which quota blocked it, and the vote
 * maximum in force.
 */
package de.renmezo.eve_core.voting

data class ClickResult(
    val maxQuotaReached: Boolean,
    val minQuotaReached: Boolean,
    val maxVotes: Int,
    val success: Boolean
) {
    companion object {
        /**
         * Returned when no complete min/max rule exists; maxVotes is -1 and every flag is false.
         */
        val NO_RESULT: ClickResult =
            ClickResult(
                maxQuotaReached = false,
                minQuotaReached = false,
                maxVotes = -1,
                success = false
            )
    }
}
