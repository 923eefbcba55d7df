package io.wondrous.sns.api.tmg.nextdate.model

import ge.b_2

/**
 * Only the two ids are non-null; round, queue and reason may be null.
 */
data class TmgNextDateContestantInfo(
    @b_2("userNetworkId") val userNetworkId: String,
    @b_2("streamClientId") val streamClientId: String,
    @b_2("queueCount") val queueCount: Int?,
    @b_2("reason") val reason: String?,
    @b_2("currentRound") val currentRound: Int?,
    @b_2("datedRound") val datedRound: Int?
)
