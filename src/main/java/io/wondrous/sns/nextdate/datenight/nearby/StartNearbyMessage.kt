package io.wondrous.sns.nextdate.datenight.nearby

import ge.b_2

/**
 * The user id is keyed "id" and the start time "time" in JSON. The type "start" selects this
 * class.
 */
data class StartNearbyMessage(
    @b_2("id") val networkUserId: String,
    @b_2("claimId") val claimId: String,
    @b_2("time") val startTime: Long
) : NearbyMessage {
    override val type: String
        get() = "start"
}
