package io.wondrous.sns.nextdate.datenight.nearby

import ge.b_2

/**
 * The initiator id travels under the JSON key "initiator". The type "connected" selects this class
 * when parsing.
 */
data class ConnectedNearbyMessage(
    @b_2("sessionId") val sessionId: String,
    @b_2("claimId") val claimId: String,
    @b_2("initiator") val initiatorId: String
) : NearbyMessage {
    override val type: String
        get() = "connected"
}
